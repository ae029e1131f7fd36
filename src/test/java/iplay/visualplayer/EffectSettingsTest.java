/*
 * Job 9, effect settings: a long press on the visualizer opens the shown effect's settings dialog
 * with one control for each setting that is not hidden, showing the current values; OK saves every
 * setting into App.preferences and the effect redraws with them, and a restarted app reads them back;
 * the colour button's ColorPickerDialog, its bars draggable, gives its colour to the setting; the logo button picks and
 * crops an image into the effect's file, and the effect shows it (a failed crop gives the effect's
 * toast); cancel keeps the old values, a picked colour too; reset restores the defaults, saves them and closes.
 */
package iplay.visualplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.common.MyCenter;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iplay.visualplayer.activities.ImageManagerActivity;
import iplay.visualplayer.effect.EffectFactory;
import iplay.visualplayer.effect.VisualEffect;
import iplay.visualplayer.views.VisualizerSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectSettingsTest {

    /**
     * Side of the square test bitmap; SIZE / 2 is the centre (400), and SIZE / 2 + 140 (540) is
     * the point sampled on the horizontal centre line.
     */
    private static final int SIZE = 800;

    /**
     * Both fields are set by open and then used by longPress and pickLogo.
     */
    private MusicPlayerActivity activity;
    private VisualizerSurfaceView visualizer;

    @Before
    public void setUp() {
        // MainActivity has started the player service before the music player opens.
        Robolectric.buildService(MusicPlayerService.class).create();
        // The static visualizer on MyCenter is cleared, so no view from an earlier test carries
        // over.
        MyCenter.visualizer = null;
        // commit writes at once, so the cleared preferences are in place before any effect reads
        // them.
        App.preferences.edit().clear().commit();
    }

    @Test
    public void longPressShowsTheSettingsAndOkSavesThemForTheRedrawAndTheNextStart() {
        // The scale is stored before open, so the effect picks it up when it is created.
        App.preferences.edit().putFloat("Circle_SCALE", 0.5f).commit();
        VisualEffect circle = open(1);
        // The painted pixel count before any change, used as the baseline for the four-times check
        // after OK.
        int before = pixels(circle);
        AlertDialog dialog = longPress();
        assertTrue(dialog.isShowing());
        // Circle hides its beat sensitivity, centre colour and logo size.
        List<SeekBar> bars = views(dialog, SeekBar.class);
        assertEquals(4, bars.size());
        assertEquals(Arrays.asList(100, 28, 40, 40), progress(bars));
        // Progress and max values are compared as ordered lists, so the order of the controls in
        // the dialog matters.
        assertEquals(Arrays.asList(1000, 55, 55, 240), max(bars));
        List<CheckBox> boxes = views(dialog, CheckBox.class);
        assertEquals(1, boxes.size());
        assertEquals("Show Custom Logo", boxes.get(0).getText().toString());
        assertFalse(boxes.get(0).isChecked());
        // buttons() drops OK, Cancel, Reset and the check box, leaving only the effect's own
        // buttons.
        assertEquals(Arrays.asList("Set Main Color", "Set Color 1", "Set Color 2", "Pick Custom Logo"), buttons(dialog));

        bars.get(3).setProgress(140);
        boxes.get(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // The fourth bar, moved from 100 to 140, is saved as a scale of 1.5 where 0.5 was stored
        // before.
        assertEquals(1.5f, App.preferences.getFloat("Circle_SCALE", 0), 1e-4f);
        assertTrue(App.preferences.getBoolean("Circle_KEY_USE_CUSTOM_LOGO", false));
        assertEquals(0.68f, App.preferences.getFloat("Circle_DAMPING", 0), 1e-4f);
        // Settings left untouched are still saved with the values the dialog showed, because OK
        // writes every setting.
        assertEquals(1f, App.preferences.getFloat("Circle_KEY_CENTER_SENSITIVITY", 0), 0);
        // Raising the scale from 0.5 to 1.5 and turning on the logo must paint more than four
        // times as many pixels as the baseline.
        assertTrue(pixels(circle) > before * 4);

        // A new start: App takes its preferences again and the effects are made anew.
        App.preferences = null;
        // Nulling preferences and calling onCreate acts as a restart: App sets its preferences
        // again from storage.
        RuntimeEnvironment.getApplication().onCreate();
        // Index 1 of the new effect list is the same effect that open(1) showed, now built afresh
        // from the saved settings.
        VisualEffect restarted = EffectFactory.createEffects(activity)[1];
        restarted.onLongPress();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(140, views(again, SeekBar.class).get(3).getProgress());
        assertTrue(views(again, CheckBox.class).get(0).isChecked());
        // The rebuilt effect draws exactly as the live one that took the new settings.
        assertEquals(pixels(circle), pixels(restarted));
    }

    @Test
    public void colourButtonPicksTheColourOfTheSetting() {
        VisualEffect circle = open(1);
        Bitmap picture = picture(circle);
        // Before any change, the point 140 px right of the centre shows the main colour, which is
        // yellow.
        assertEquals(Color.YELLOW, picture.getPixel(SIZE / 2 + 140, SIZE / 2));
        AlertDialog settings = longPress();
        button(settings, "Set Main Color").performClick();
        idle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = views(picker, SeekBar.class);
        // The bars read as hue, saturation and value: yellow is hue 60 at full saturation and
        // value, and hue 240 gives blue.
        assertEquals(Arrays.asList(60, 100, 100), progress(bars));
        assertEquals(Arrays.asList(360, 100, 100), max(bars));
        // The preview is the first child of the layout that holds the bars.
        View preview = ((ViewGroup) bars.get(0).getParent()).getChildAt(0);
        // The preview leaves the bars room to be dragged.
        for (SeekBar bar : bars) {
            // A height of zero would mean the preview had squeezed a bar out of reach.
            assertTrue(bar.getHeight() > 0);
        }
        assertEquals(Color.YELLOW, ((ColorDrawable) preview.getBackground()).getColor());
        bars.get(0).setProgress(240);
        assertEquals(Color.BLUE, ((ColorDrawable) preview.getBackground()).getColor());
        bars.get(2).setProgress(50);
        // Moving the third bar down to 50 and back to 100 must leave the colour at pure blue, as
        // the saved value checks.
        bars.get(2).setProgress(100);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(picker.isShowing());
        // The picker's OK closes only the picker; the settings dialog stays open.
        assertTrue(settings.isShowing());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The picked colour is saved only when the settings dialog's OK is pressed.
        assertEquals(Color.BLUE, App.preferences.getInt("Circle_KEY_COL_0", 0));
        assertEquals(Color.BLUE, picture(circle).getPixel(SIZE / 2 + 140, SIZE / 2));
    }

    @Test
    public void logoButtonPicksAndCropsTheEffectsLogoWhichItShows() throws Exception {
        VisualEffect circle = open(1);
        File red = new File(activity.getCacheDir(), "red.png");
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(red)) {
            // A solid red 300 by 200 PNG in the cache serves as the picked image.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Before a logo is set, the centre pixel is the effect's own dark grey.
        assertEquals(Color.rgb(40, 40, 40), picture(circle).getPixel(SIZE / 2, SIZE / 2));
        AlertDialog settings = longPress();
        int cropResult = pickLogo(settings, Uri.fromFile(red));
        assertEquals(Activity.RESULT_OK, cropResult);
        // The cropped logo is written to filesDir under the effect's name followed by
        // _customlogo.png.
        File logo = new File(activity.getFilesDir(), "Circle_customlogo.png");
        assertTrue(logo.exists());
        // The effect ticks its "show" box while the dialog is open; OK keeps it on.
        assertTrue(views(settings, CheckBox.class).get(0).isChecked());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(App.preferences.getBoolean("Circle_KEY_USE_CUSTOM_LOGO", false));
        // With the logo on, the centre pixel takes the red of the cropped image.
        assertEquals(Color.RED, picture(circle).getPixel(SIZE / 2, SIZE / 2));

        settings = longPress();
        // A file that does not exist makes the crop screen return canceled, and the effect shows
        // its toast.
        assertEquals(Activity.RESULT_CANCELED, pickLogo(settings, Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        assertEquals("Logo couldn't be loaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelKeepsTheOldValuesAndResetRestoresTheDefaults() {
        // Index 3 is VerticalBars.
        VisualEffect bars = open(3);
        int before = pixels(bars);
        AlertDialog dialog = longPress();
        // VerticalBars shows bar width, fill colour, damping and padding only.
        assertEquals(Arrays.asList(400, 18, 0), progress(views(dialog, SeekBar.class)));
        assertEquals(Arrays.asList("Set Fill Color"), buttons(dialog));
        assertEquals(0, views(dialog, CheckBox.class).size());
        views(dialog, SeekBar.class).get(0).setProgress(700);
        // A colour picked, then the whole dialog cancelled.
        button(dialog, "Set Fill Color").performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        views(picker, SeekBar.class).get(0).setProgress(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker's OK followed by the settings dialog's Cancel must drop both the colour and
        // the bar change.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // Cancel writes nothing, so the width key is absent rather than reset to a value.
        assertFalse(App.preferences.contains("VerticalBars_KEY_BAR_WIDTH"));
        assertEquals(before, pixels(bars));

        dialog = longPress();
        assertEquals(400, views(dialog, SeekBar.class).get(0).getProgress());
        views(dialog, SeekBar.class).get(0).setProgress(700);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // With 700 on the width bar the saved width is 8, while the default 400 corresponds to 5,
        // as the reset below shows.
        assertEquals(8f, App.preferences.getFloat("VerticalBars_KEY_BAR_WIDTH", 0), 1e-4f);
        // The fill colour saved is cyan, so the hue picked before the cancel was not kept.
        assertEquals(Color.CYAN, App.preferences.getInt("VerticalBars_KEY_FILL_COLOR", 0));
        assertTrue(pixels(bars) > before);

        dialog = longPress();
        assertEquals(700, views(dialog, SeekBar.class).get(0).getProgress());
        // The neutral button is Reset, which restores the defaults, saves them and closes the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(5f, App.preferences.getFloat("VerticalBars_KEY_BAR_WIDTH", 0), 1e-4f);
        assertEquals(0f, App.preferences.getFloat("VerticalBars_SCALE", -1), 0);
        assertTrue(App.preferences.getBoolean("VerticalBars_KEY_FILL_TYPE_BOOL", false));
        // After the reset the effect paints the same number of pixels as at the start.
        assertEquals(before, pixels(bars));
    }

    /* Opens the music player with the effect of that index showing. */
    private VisualEffect open(int effect) {
        // setup runs create, start and resume, so the visualizer view is laid out before the
        // effect is chosen.
        activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        visualizer = activity.findViewById(R.id.visualizer_view);
        visualizer.setEffectById(effect);
        return visualizer.getEffect();
    }

    /* A finger rests on the visualizer until the long press, then lifts; the dialog it opened. */
    private AlertDialog longPress() {
        // Touches go to player_visualizerspace, the view that opens the dialog on a long press.
        View space = activity.findViewById(R.id.player_visualizerspace);
        touch(space, MotionEvent.ACTION_DOWN);
        // A second of idling with the finger down passes the long press timeout before the finger
        // lifts.
        idle(1000);
        touch(space, MotionEvent.ACTION_UP);
        idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /* Logo button, image picked, crop screen run; the crop screen's result. */
    private int pickLogo(AlertDialog settings, Uri picked) {
        button(settings, "Pick Custom Logo").performClick();
        // The logo button starts ImageManagerActivity, which is then built from that same intent.
        Intent start = shadowOf(activity).getNextStartedActivity();
        ImageManagerActivity manager = Robolectric.buildActivity(ImageManagerActivity.class, start).setup().get();
        Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picker's answer is delivered as the image manager's result, and the image manager
        // then starts the crop screen.
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(manager).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen sets its result during setup; that code is passed back to the image
        // manager as the crop result.
        int result = shadowOf(cropper).getResultCode();
        shadowOf(manager).receiveResult(crop, result, null);
        // Once it has the crop result, the image manager finishes.
        assertTrue(manager.isFinishing());
        idle(100);
        return result;
    }

    private Bitmap picture(VisualEffect effect) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A fixed FFT input, with 20 in every fourth byte and 0 elsewhere, so that pictures drawn
        // at different times can be compared.
        byte[] fft = new byte[1024];
        for (int i = 0; i < fft.length; i += 4) {
            fft[i] = 20;
        }
        // Forty frames are drawn, each onto a cleared bitmap, so the result is the fortieth frame
        // after the effect has run on the same input.
        for (int frame = 0; frame < 40; frame++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            effect.draw(0, 0, SIZE, SIZE, canvas, fft);
        }
        return bitmap;
    }

    private int pixels(VisualEffect effect) {
        int[] argb = new int[SIZE * SIZE];
        picture(effect).getPixels(argb, 0, SIZE, 0, 0, SIZE, SIZE);
        int painted = 0;
        for (int pixel : argb) {
            // A pixel counts as painted if it is not fully transparent.
            if (Color.alpha(pixel) != 0) {
                painted++;
            }
        }
        return painted;
    }

    /* The dialog's views of that type, in order. */
    private static <T extends View> List<T> views(AlertDialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Only views that are VISIBLE themselves are collected, so controls the effect hides do
        // not count.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            found.add(type.cast(view));
        }
        // Children are visited depth-first in child order, so the lists follow the dialog's layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /* The texts of the dialog's own buttons (not its OK, Cancel and Reset, nor check boxes). */
    private static List<String> buttons(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        for (Button button : views(dialog, Button.class)) {
            // The dialog's standard buttons have ids and the effect's own buttons have none, which
            // is how the two kinds are told apart here.
            if (!(button instanceof CheckBox) && button.getId() == View.NO_ID) {
                texts.add(button.getText().toString());
            }
        }
        return texts;
    }

    private static Button button(AlertDialog dialog, String text) {
        for (Button button : views(dialog, Button.class)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        // Fails the test at once instead of returning null.
        throw new AssertionError("no button " + text);
    }

    private static List<Integer> progress(List<SeekBar> bars) {
        List<Integer> values = new ArrayList<>();
        for (SeekBar bar : bars) {
            values.add(bar.getProgress());
        }
        return values;
    }

    private static List<Integer> max(List<SeekBar> bars) {
        List<Integer> values = new ArrayList<>();
        for (SeekBar bar : bars) {
            values.add(bar.getMax());
        }
        return values;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the view's centre, with the down time equal to the event time
        // and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once it has been dispatched.
        event.recycle();
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks that fall due in the given span of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
