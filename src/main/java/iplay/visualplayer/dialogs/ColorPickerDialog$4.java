package iplay.visualplayer.dialogs;

import android.content.DialogInterface;

import iplay.visualplayer.model.HsvColor;

// Confirm button: passes the chosen color to the listener
class ColorPickerDialog$4
  implements DialogInterface.OnClickListener
{
  final ColorPickerDialog dialog;
  final HsvColor color;

  ColorPickerDialog$4(ColorPickerDialog dialog, HsvColor color)
  {
    this.dialog = dialog;
    this.color = color;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    // The listener is optional; without one, confirming closes the dialog and the color is
    // dropped.
    if (dialog.colorListener != null) {
      dialog.colorListener.onColorSelected(color.toColor());
    }
  }
}
