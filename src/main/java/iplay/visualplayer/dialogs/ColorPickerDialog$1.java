package iplay.visualplayer.dialogs;

import android.view.View;
import android.widget.SeekBar;

import iplay.visualplayer.model.HsvColor;

// Hue slider: updates the color and its preview
class ColorPickerDialog$1
  implements SeekBar.OnSeekBarChangeListener
{
  final ColorPickerDialog dialog;
  final HsvColor color;
  final View view;

  ColorPickerDialog$1(ColorPickerDialog dialog, HsvColor color, View view)
  {
    this.dialog = dialog;
    this.color = color;
    this.view = view;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress is stored as the hue unchanged, e.g. 120 stays 120; the preview repaints on every
    // change, user-driven or not.
    color.hue = progress;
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
