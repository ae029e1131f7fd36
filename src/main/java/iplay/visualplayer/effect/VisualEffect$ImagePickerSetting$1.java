package iplay.visualplayer.effect;

import android.view.View;

/**
 * Holds the image setting it belongs to; a click takes no action.
 */
class VisualEffect$ImagePickerSetting$1
  implements View.OnClickListener
{
  final VisualEffect.ImagePickerSetting setting;

  VisualEffect$ImagePickerSetting$1(VisualEffect.ImagePickerSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onClick(View view) {}
}
