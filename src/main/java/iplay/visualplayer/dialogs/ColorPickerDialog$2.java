package iplay.visualplayer.dialogs;

import android.view.View;
import android.widget.SeekBar;

import iplay.visualplayer.model.HsvColor;

// Saturation slider: updates the color and its preview
class ColorPickerDialog$2
  implements SeekBar.OnSeekBarChangeListener
{
  final ColorPickerDialog dialog;
  final HsvColor color;
  final View view;

  ColorPickerDialog$2(ColorPickerDialog dialog, HsvColor color, View view)
  {
    this.dialog = dialog;
    this.color = color;
    this.view = view;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress is divided by 100, e.g. 40 becomes saturation 0.4 and 100 becomes 1.0; the preview
    // repaints on every change.
    color.saturation = (progress / 100.0F);
    view.setBackgroundColor(color.toColor());
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }
  
  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
