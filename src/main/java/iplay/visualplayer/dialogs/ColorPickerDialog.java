/*
 * Shows a dialog for choosing a colour with hue, saturation and brightness sliders, starting from
 * a given colour and reporting the choice through a ColorListener. show converts the initial
 * colour into one HsvColor object that the three slider listeners and the OK listener all share.
 * Each slider writes its component into it and repaints the preview view, and OK hands that
 * object's toColor value to the listener. setColorListener returns the dialog so it can be chained
 * before show; with no listener set, OK does nothing.
 */
package iplay.visualplayer.dialogs;

import android.content.Context;
import android.content.DialogInterface;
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
  ColorListener colorListener;

  public ColorPickerDialog(Context context, int initialColor)
  {
    this.context = context;
    this.initialColor = initialColor;
  }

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
    // Color.colorToHSV gives hue in degrees from 0 to 360, and saturation and value from 0 to 1.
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
    SeekBar.OnSeekBarChangeListener[] listeners = { new HueSeekBarListener(this, color, preview), new SaturationSeekBarListener(this, color, preview), new BrightnessSeekBarListener(this, color, preview) };
    // Bar positions match the bar ranges: hue in whole degrees on a 0–360 bar, and the others
    // times 100 on 0–100 bars, so saturation 0.456 becomes 46.
    int[] progress = { Math.round(color.hue), Math.round(color.saturation * 100), Math.round(color.brightness * 100) };
    for (int i = 0; i < 3; i++) {
      SeekBar bar = new SeekBar(context);
      bar.setMax(i == 0 ? 360 : 100);
      // Set before the listener, so the initial colour is kept exactly until a bar moves.
      bar.setProgress(progress[i]);
      bar.setOnSeekBarChangeListener(listeners[i]);
      layout.addView(bar);
    }
    // Cancel has no listener, so it only closes the dialog and the colour listener is never
    // called.
    new AlertDialog.Builder(context).setView(layout).setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, color)).setNegativeButton(android.R.string.cancel, null).show();
  }
  
  /**
   * Receives the chosen colour as the int from HsvColor.toColor, once per press of OK.
   */
  public interface ColorListener
  {
    void onColorSelected(int color);
  }

  // Hue slider: updates the color and its preview
  static class HueSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
  {
    final ColorPickerDialog dialog;
    final HsvColor color;
    final View view;

    HueSeekBarListener(ColorPickerDialog dialog, HsvColor color, View view)
    {
      this.dialog = dialog;
      this.color = color;
      this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      // Progress is in whole degrees, so moving the hue bar drops any fraction from the initial
      // hue.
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

  // Saturation slider: updates the color and its preview
  static class SaturationSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
  {
    final ColorPickerDialog dialog;
    final HsvColor color;
    final View view;

    SaturationSeekBarListener(ColorPickerDialog dialog, HsvColor color, View view)
    {
      this.dialog = dialog;
      this.color = color;
      this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      // Progress 0–100 maps to 0.0–1.0; for example, 46 gives 0.46.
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

  // Brightness slider: updates the color and its preview
  static class BrightnessSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
  {
    final ColorPickerDialog dialog;
    final HsvColor color;
    final View view;

    BrightnessSeekBarListener(ColorPickerDialog dialog, HsvColor color, View view)
    {
      this.dialog = dialog;
      this.color = color;
      this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      // Same mapping as saturation: progress 75 gives brightness 0.75.
      color.brightness = (progress / 100.0F);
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

  // Confirm button: passes the chosen color to the listener
  static class ConfirmClickListener
    implements DialogInterface.OnClickListener
  {
    final ColorPickerDialog dialog;
    final HsvColor color;

    ConfirmClickListener(ColorPickerDialog dialog, HsvColor color)
    {
      this.dialog = dialog;
      this.color = color;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
      // The listener is read only when OK is pressed, so a listener set after show still receives
      // the colour.
      if (dialog.colorListener != null) {
        dialog.colorListener.onColorSelected(color.toColor());
      }
    }
  }
}
