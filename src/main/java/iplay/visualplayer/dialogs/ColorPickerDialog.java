package iplay.visualplayer.dialogs;

import android.content.Context;

public class ColorPickerDialog
{
  private Context context;
  private int     initialColor;
  /**
   * Package-visible so the confirm-button listener can read it.
   */
  ColorListener colorListener;

  public ColorPickerDialog(Context context, int initialColor)
  {
    this.context = context;
    this.initialColor = initialColor;
  }

  /**
   * Returns this so the call can be chained straight into show().
   */
  public ColorPickerDialog setColorListener(ColorListener listener)
  {
    colorListener = listener;
    return this;
  }

  public void show()
  {
  }
  
  public interface ColorListener
  {
    void onColorSelected(int color);
  }
}
