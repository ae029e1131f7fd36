/*
 * Base for audio visualisers: it turns FFT bytes into magnitudes, hands them to the subclass's
 * drawFrame, and owns a group of typed, persisted settings with a dialog to edit them. A subclass
 * supplies its name, which becomes the settings key prefix and the dialog title, and its data
 * size; this constructor reads both. Settings are registered into a SettingsGroup, which gives
 * each one an index used as its view id. The group loads and saves the settings in App.preferences
 * under the prefix, and builds, reads and resets the dialog that onLongPress opens. After every
 * save, the group calls back into loadSettings so the effect's fields follow the stored values.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import iplay.visualplayer.App;
import iplay.visualplayer.activities.ImageManagerActivity;
import iplay.visualplayer.dialogs.ColorPickerDialog;

import java.util.ArrayList;

public abstract class VisualEffect
{
  protected Context context;
  protected final int dataSize;
  protected SettingsGroup settings;
  protected float[] samples;
  
  public VisualEffect(Context context)
  {
    this.context = context;
    // getName and getDataSize are called from a constructor, before the subclass constructor body
    // runs, so their overrides must not rely on the subclass's own fields, which are still unset
    // here.
    settings = new SettingsGroup(this.context, getName());
    settings.setListener(new SettingsGroup.OnChangeListener()
    {
      @Override
      public void onChange()
      {
        loadSettings();
      }
    });
    dataSize = getDataSize();
    samples = new float[dataSize];
  }
  
  public abstract String getName();
  
  public void draw(int x, int y, int width, int height, Canvas canvas, byte[] fft)
  {
    // samples is reused across frames, so the array drawFrame receives is overwritten by the next
    // draw.
    computeMagnitudes(samples, fft);
    drawFrame(x, y, width, height, canvas, samples);
  }
  
  public abstract void drawFrame(int x, int y, int width, int height, Canvas canvas, float[] magnitudes);
  
  protected void computeMagnitudes(float[] magnitudes, byte[] fft)
  {
    // Each value is the magnitude of one (real, imaginary) byte pair
    int i = 0;
    while (i < magnitudes.length)
    {
      // fft must hold at least 2 × magnitudes.length signed bytes, real then imaginary for each
      // bin. Example: real 3 and imaginary −4 give 5; the largest value, with both at −128, is
      // about 181.
      byte real = fft[(i * 2)];
      byte imaginary = fft[(i * 2 + 1)];
      magnitudes[i] = ((float)Math.sqrt(real * real + imaginary * imaginary));
      i += 1;
    }
  }
  
  protected abstract int getDataSize();
  
  public abstract void loadSettings();
  
  public void release()
  {
    // The group's onDismiss is empty, so release does nothing more unless a subclass overrides it.
    settings.onDismiss();
  }
  
  /**
   * Forgets the smoothed values of earlier frames, so the next frame starts from rest.
   */
  public abstract void reset();
  
  public void onLongPress()
  {
    // Each long press builds a fresh dialog and overwrites the group's dialog reference.
    settings.showDialog();
  }
  
  /**
   * A flag edited by a checkbox; value is taken from the box only when the settings dialog's OK is
   * pressed.
   */
  protected static class BoolParam
    extends VisualEffect.Setting
  {
    public boolean value;
    public int viewId;
    private final boolean defaultValue;
    
    public BoolParam(String key, String title, boolean defaultValue)
    {
      super(key, title);
      this.defaultValue = defaultValue;
    }
    
    @Override
    public void readView(ViewGroup viewGroup)
    {
      value = ((CheckBox)viewGroup.findViewById(viewId)).isChecked();
    }
    
    @Override
    public void createView(ViewGroup viewGroup)
    {
      CheckBox checkBox = new CheckBox(group.context);
      // Effects find the box by viewId while the dialog is open, e.g. to tick it after a logo pick.
      viewId = index + 1;
      checkBox.setId(viewId);
      checkBox.setText(title);
      checkBox.setChecked(value);
      viewGroup.addView(checkBox);
    }
    
    @Override
    public void load(SharedPreferences preferences)
    {
      // Keys come from getKey; for a group prefixed ArcBars, this one is
      // ArcBars_KEY_FILL_TYPE_BOOL.
      value = preferences.getBoolean(getKey(), defaultValue);
    }
    
    @Override
    public void resetToDefault()
    {
      value = defaultValue;
    }
    
    @Override
    public void save(SharedPreferences.Editor editor)
    {
      editor.putBoolean(getKey(), value);
    }
  }
  
  /**
   * A colour stored as an int. Its control is a button that opens ColorPickerDialog, not a view
   * read on OK.
   */
  protected static class ColorParam
    extends VisualEffect.IntSetting
  {
    public ColorParam(String key, String title, int defaultValue)
    {
      super(key, title, defaultValue);
    }
    
    /**
     * The colour picker's OK has already set value.
     */
    @Override
    public void readView(ViewGroup viewGroup) {}
    
    @Override
    public void createView(ViewGroup viewGroup)
    {
      Button button = new Button(group.context);
      button.setText(title);
      button.setOnClickListener(new ColorButtonListener(this));
      viewGroup.addView(button);
    }
    
    // Opens a color picker and stores the chosen color in the setting
    static class ColorButtonListener
      implements View.OnClickListener
    {
      final VisualEffect.ColorParam colorParam;
      
      ColorButtonListener(VisualEffect.ColorParam colorParam)
      {
        this.colorParam = colorParam;
      }
      
      @Override
      public void onClick(View view)
      {
        // The picker starts on the value in memory, and its OK writes the new colour only to
        // value. It reaches preferences only when the settings dialog's OK saves the group.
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
  }
  
  /**
   * A float edited with a SeekBar; scale 100 gives steps of 0.01 between minValue and maxValue.
   */
  protected static class FloatParam
    extends VisualEffect.Setting
  {
    public float value;
    private final float defaultValue;
    private final float maxValue;
    private final float minValue;
    private final float scale = 100.0F;
    
    public FloatParam(String key, String title, float defaultValue, float minValue, float maxValue)
    {
      super(key, title);
      this.defaultValue = defaultValue;
      this.minValue = minValue;
      this.maxValue = maxValue;
    }
    
    @Override
    public void readView(ViewGroup viewGroup)
    {
      // The inverse of createView's mapping: min 1.0 and progress 300 give 4.0.
      value = minValue + ((SeekBar)viewGroup.findViewById(index + 1)).getProgress() / scale;
    }
    
    /**
     * A label and a bar from minValue to maxValue in steps of 1 / scale.
     */
    @Override
    public void createView(ViewGroup viewGroup)
    {
      TextView label = new TextView(group.context);
      label.setText(title);
      viewGroup.addView(label);
      SeekBar seekBar = new SeekBar(group.context);
      seekBar.setId(index + 1);
      // Example: a range of 1.0 to 8.0 gives max 700, and value 4.0 sets progress 300.
      seekBar.setMax(Math.round((maxValue - minValue) * scale));
      seekBar.setProgress(Math.round((value - minValue) * scale));
      viewGroup.addView(seekBar);
    }
    
    @Override
    public void load(SharedPreferences preferences)
    {
      value = preferences.getFloat(getKey(), defaultValue);
    }
    
    @Override
    public void resetToDefault()
    {
      value = defaultValue;
    }
    
    @Override
    public void save(SharedPreferences.Editor editor)
    {
      editor.putFloat(getKey(), value);
    }
  }
  
  /**
   * A stored int with no control of its own; ColorParam builds on it for colour values.
   */
  protected static class IntSetting
    extends VisualEffect.Setting
  {
    protected final int defaultValue;
    public int value;
    
    public IntSetting(String key, String title, int defaultValue)
    {
      super(key, title);
      this.defaultValue = defaultValue;
    }
    
    @Override
    public void readView(ViewGroup viewGroup) {}
    
    @Override
    public void createView(ViewGroup viewGroup) {}
    
    @Override
    public void load(SharedPreferences preferences)
    {
      value = preferences.getInt(getKey(), defaultValue);
    }
    
    @Override
    public void resetToDefault()
    {
      value = defaultValue;
    }
    
    @Override
    public void save(SharedPreferences.Editor editor)
    {
      editor.putInt(getKey(), value);
    }
  }
  
  /**
   * Shows a button that opens the image picker. It keeps no value here, so load, save and reset do
   * nothing; the image name and listener are passed on to an ImageManagerActivity.ImageItem.
   */
  protected static class ImagePickerSetting
    extends VisualEffect.Setting
  {
    private final String imageName;
    private final ImageManagerActivity.ImageItem imageSource;
    
    public ImagePickerSetting(String key, String title, String imageName, ImageManagerActivity.OnImageSelectedListener listener)
    {
      super(key, title);
      this.imageName = imageName;
      this.imageSource = new ImageManagerActivity.ImageItem(imageName, listener);
    }
    
    /**
     * A static accessor lets package code read the private image name.
     */
    static String getImageName(ImagePickerSetting setting)
    {
      return setting.imageName;
    }
    
    @Override
    public void readView(ViewGroup viewGroup) {}
    
    @Override
    public void createView(ViewGroup viewGroup)
    {
      Button button = new Button(group.context);
      button.setText(title);
      button.setOnClickListener(new ImageButtonListener(this));
      viewGroup.addView(button);
    }
    
    @Override
    public void load(SharedPreferences preferences) {}
    
    @Override
    public void resetToDefault() {}
    
    @Override
    public void save(SharedPreferences.Editor editor) {}
    
    /**
     * Opens the image picker for the image setting it belongs to.
     */
    static class ImageButtonListener
      implements View.OnClickListener
    {
      final VisualEffect.ImagePickerSetting setting;
      
      ImageButtonListener(VisualEffect.ImagePickerSetting setting)
      {
        this.setting = setting;
      }
      
      @Override
      public void onClick(View view)
      {
        ImageManagerActivity.pickImage(setting.group.context, setting.imageSource);
      }
    }
  }
  
  protected static abstract class Setting
  {
    /**
     * Set by addSetting; until then group is null and getKey has no prefix.
     */
    protected SettingsGroup group;
    protected int index;
    protected final String key;
    protected String title;
    
    public Setting(String key, String title)
    {
      this.key = key;
      this.title = title;
    }
    
    public abstract void readView(ViewGroup viewGroup);
    
    public abstract void createView(ViewGroup viewGroup);
    
    @Override
    public boolean equals(Object object)
    {
      // Equality by key alone is what makes addSetting reject a second setting with the same key,
      // whatever its type.
      return ((object instanceof Setting)) && (((Setting)object).key.equals(key));
    }
    
    public String getKey()
    {
      // Example: prefix ArcBars and key SCALE give ArcBars_SCALE; with no group, the result is
      // _SCALE.
      return (group != null ? group.prefix : "") + "_" + key;
    }
    
    public abstract void load(SharedPreferences preferences);
    
    public abstract void resetToDefault();
    
    public abstract void save(SharedPreferences.Editor editor);
  }
  
  /**
   * Owns the settings of one effect: their registration order, the hidden set, the open dialog and
   * the change listener.
   */
  protected static class SettingsGroup
  {
    final Context context;
    AlertDialog dialog;
    private OnChangeListener listener;
    private int nextIndex = 0;
    private String prefix;
    private ArrayList<Setting> settings = new ArrayList<>();
    /**
     * Holds indices, not keys. hideSetting on an unknown key adds −1, which matches no setting
     * because indices start at 0.
     */
    private ArrayList<Integer> hiddenIndices = new ArrayList<>();
    
    public SettingsGroup(Context context, String prefix)
    {
      this.context = context;
      this.prefix = prefix;
    }
    
    /**
     * Reads the shown controls back into their settings.
     */
    private void readDialog(AlertDialog dialog)
    {
      // The controls are searched from the decor view down, using the ids that createView gave
      // them.
      ViewGroup panel = (ViewGroup)dialog.getWindow().getDecorView();
      for (Setting setting : settings) {
        // Hidden settings have no views, so they are skipped and keep their loaded values.
        if (!hiddenIndices.contains(setting.index)) {
          setting.readView(panel);
        }
      }
    }
    
    private int indexOfSetting(String key)
    {
      int i = 0;
      while (i < settings.size())
      {
        if (settings.get(i).key.equals(key)) {
          return i;
        }
        i += 1;
      }
      return -1;
    }
    
    final void clearDialog()
    {
      dialog = null;
    }
    
    public void addSetting(VisualEffect.Setting setting)
    {
      // contains uses Setting.equals, so a duplicate key throws and leaves the group unchanged.
      if (settings.contains(setting)) {
        throw new IllegalArgumentException("Setting with name " + setting.key + " already exists in this Settings.");
      }
      setting.group = this;
      // Indices rise in the order settings are added and are never reused, so the index + 1 view
      // ids stay distinct.
      setting.index = nextIndex;
      nextIndex += 1;
      settings.add(setting);
    }
    
    public void addSettings(VisualEffect.Setting... settingsToAdd)
    {
      int j = settingsToAdd.length;
      int i = 0;
      while (i < j)
      {
        addSetting(settingsToAdd[i]);
        i += 1;
      }
    }
    
    /**
     * Resets every setting to its default, then calls saveAll, which saves them.
     */
    public void resetAll()
    {
      for (Setting setting : settings) {
        setting.resetToDefault();
      }
      saveAll();
    }
    
    public VisualEffect.BoolParam getBooleanSetting(String key)
    {
      int i = indexOfSetting(key);
      if (i != -1) {
        // Returns null for an unknown key; a key that belongs to another setting type throws
        // ClassCastException at the cast.
        return (VisualEffect.BoolParam)settings.get(i);
      }
      return null;
    }
    
    public VisualEffect.ColorParam getColorSetting(String key)
    {
      int i = indexOfSetting(key);
      if (i != -1) {
        return (VisualEffect.ColorParam)settings.get(i);
      }
      return null;
    }
    
    public AlertDialog getDialog()
    {
      return dialog;
    }
    
    public VisualEffect.FloatParam getFloatSetting(String key)
    {
      int i = indexOfSetting(key);
      if (i != -1) {
        return (VisualEffect.FloatParam)settings.get(i);
      }
      return null;
    }
    
    public void loadSettings()
    {
      for (Setting setting : settings) {
        // Loading replaces the in-memory values, including any that were never saved.
        setting.load(App.preferences);
      }
    }
    
    public void hideSetting(String key)
    {
      hiddenIndices.add(indexOfSetting(key));
    }
    
    public void onDismiss() {}
    
    /**
     * Opens the settings dialog on the saved values, so what a Cancel dropped is gone: the settings
     * not hidden by hideSetting, OK, Cancel and Reset.
     */
    public void showDialog()
    {
      loadSettings();
      LinearLayout panel = new LinearLayout(context);
      panel.setOrientation(LinearLayout.VERTICAL);
      for (Setting setting : settings) {
        if (!hiddenIndices.contains(setting.index)) {
          setting.createView(panel);
        }
      }
      ScrollView scrollView = new ScrollView(context);
      scrollView.addView(panel);
      // Reset gets a null listener here only so the button exists; its real handler is attached
      // below.
      dialog = new AlertDialog.Builder(context).setTitle(prefix).setView(scrollView).setPositiveButton(android.R.string.ok, new OkButtonListener(this)).setNegativeButton(android.R.string.cancel, new CancelButtonListener(this)).setNeutralButton("Reset", null).create();
      dialog.show();
      // Set after show, so that Reset runs its own listener instead of the default dismiss.
      dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new ResetButtonListener(this));
    }
    
    /**
     * Saves every setting, hidden ones too, and lets the effect reload them.
     */
    public void saveAll()
    {
      SharedPreferences.Editor editor = App.preferences.edit();
      for (Setting setting : settings) {
        setting.save(editor);
      }
      editor.apply();
      // The listener must be set first, or this throws NullPointerException. VisualEffect sets it
      // in its constructor, and its loadSettings reads back the values just applied, because apply
      // updates the in-memory preferences at once.
      listener.onChange();
    }
    
    public void setListener(OnChangeListener listener)
    {
      this.listener = listener;
    }
    
    protected static abstract interface OnChangeListener
    {
      public abstract void onChange();
    }
    
    static class OkButtonListener
      implements DialogInterface.OnClickListener
    {
      final VisualEffect.SettingsGroup group;
      
      OkButtonListener(VisualEffect.SettingsGroup group)
      {
        this.group = group;
      }
      
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // Order: read the dialog, run saveAll, then drop the reference so getDialog returns null.
        group.readDialog((AlertDialog)dialogInterface);
        group.saveAll();
        group.clearDialog();
      }
    }
    
    static class CancelButtonListener
      implements DialogInterface.OnClickListener
    {
      final VisualEffect.SettingsGroup group;
      
      CancelButtonListener(VisualEffect.SettingsGroup group)
      {
        this.group = group;
      }
      
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // Nothing is read or saved, and the effect's fields are not reloaded. A colour picked
        // meanwhile stays only in memory until the next load replaces it.
        group.clearDialog();
      }
    }
    
    static class ResetButtonListener
      implements View.OnClickListener
    {
      final VisualEffect.SettingsGroup group;
      
      ResetButtonListener(VisualEffect.SettingsGroup group)
      {
        this.group = group;
      }
      
      @Override
      public void onClick(View view)
      {
        // resetAll saves the defaults before the dialog closes, and the controls are never read,
        // so any edits in the dialog are dropped.
        group.resetAll();
        // dismiss is called by hand because this handler replaced the button's own dismissing one.
        group.dialog.dismiss();
        group.clearDialog();
      }
    }
  }
}
