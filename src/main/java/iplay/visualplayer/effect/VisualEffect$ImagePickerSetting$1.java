package iplay.visualplayer.effect;

import android.view.View;

import iplay.visualplayer.activities.ImageManagerActivity;

/**
 * Opens the image picker for the image setting it belongs to.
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
  public void onClick(View view)
  {
    ImageManagerActivity.pickImage(setting.group.context, VisualEffect.ImagePickerSetting.getImageSource(setting));
  }
}
