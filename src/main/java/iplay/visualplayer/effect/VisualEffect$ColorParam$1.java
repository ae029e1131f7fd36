package iplay.visualplayer.effect;

import android.view.View;

import iplay.visualplayer.dialogs.ColorPickerDialog;

// Opens a color picker and stores the chosen color in the setting
class VisualEffect$ColorParam$1
  implements View.OnClickListener
{
  final VisualEffect.ColorParam colorParam;

  VisualEffect$ColorParam$1(VisualEffect.ColorParam colorParam)
  {
    this.colorParam = colorParam;
  }

  @Override
  public void onClick(View view)
  {
    // The setting must already be in a group, or group.context throws NullPointerException. The
    // chosen color updates value in memory only; nothing is saved here.
    new ColorPickerDialog(colorParam.group.context, colorParam.value).setColorListener(new ColorPickerDialog.ColorListener()
    {
      @Override
      public void onColorSelected(int color)
      {
        colorParam.value = color;
      }
    }).show();
  }
}
