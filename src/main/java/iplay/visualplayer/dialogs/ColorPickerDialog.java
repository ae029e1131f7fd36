package iplay.visualplayer.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import iplay.visualplayer.model.HsvColor;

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

  /**
   * A preview above hue, saturation and brightness bars that start at the initial colour; OK gives
   * the colour to the listener.
   */
  public void show()
  {
    float[] hsv = new float[3];
    Color.colorToHSV(initialColor, hsv);
    HsvColor color = new HsvColor();
    color.hue = hsv[0];
    color.saturation = hsv[1];
    color.brightness = hsv[2];
    View preview = new View(context);
    preview.setBackgroundColor(color.toColor());
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // A fixed height: with wrap_content a plain View takes all the height and leaves the bars none.
    layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
    SeekBar.OnSeekBarChangeListener[] listeners = { new ColorPickerDialog$1(this, color, preview), new ColorPickerDialog$2(this, color, preview), new ColorPickerDialog$3(this, color, preview) };
    int[] progress = { Math.round(color.hue), Math.round(color.saturation * 100), Math.round(color.brightness * 100) };
    for (int i = 0; i < 3; i++) {
      SeekBar bar = new SeekBar(context);
      bar.setMax(i == 0 ? 360 : 100);
      // Set before the listener, so the initial colour is kept exactly until a bar moves.
      bar.setProgress(progress[i]);
      bar.setOnSeekBarChangeListener(listeners[i]);
      layout.addView(bar);
    }
    new AlertDialog.Builder(context).setView(layout).setPositiveButton(android.R.string.ok, new ColorPickerDialog$4(this, color)).setNegativeButton(android.R.string.cancel, null).show();
  }
  
  public interface ColorListener
  {
    void onColorSelected(int color);
  }
}
