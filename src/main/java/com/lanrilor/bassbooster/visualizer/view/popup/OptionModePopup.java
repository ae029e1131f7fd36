/*
 * Shows a popup list of six fixed audio modes and reports the tapped one to a Commucation
 * callback. The constructor inflates the layout, sizes the window, then fills the list in
 * initView. Each tap passes the list position and label, so listener has to be set before the
 * popup is used. showOnAnchor raises the popup by half the anchor height before handing off to
 * RelativePopupWindow.
 */
package com.lanrilor.bassbooster.visualizer.view.popup;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.adapter.AdapterListMode;

import java.util.ArrayList;

public class OptionModePopup extends RelativePopupWindow {
    private ListView lvMode;
    private Context context;

    public OptionModePopup(Context context) {
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.popup_mode, null);
        setContentView(mView);
        // Width comes from a dimension resource truncated to whole pixels, while the height wraps
        // the list's content.
        setWidth((int) context.getResources().getDimension(R.dimen._150sdp));
        setHeight(ListPopupWindow.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the window dismiss it, and
        // the transparent background leaves the layout's own drawing visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lvMode = mView.findViewById(R.id.lv_mode);
        initView();
    }

    public void initView() {
        // List order fixes the positions the callback sees: 0 Media, 1 System, 2 Notification, 3
        // Phone, 4 Alarm, 5 Choose All. Inserting or reordering a name shifts every later
        // position.
        final ArrayList<String> modeNames = new ArrayList<>();
        modeNames.add("Media");
        modeNames.add("System");
        modeNames.add("Notification");
        modeNames.add("Phone");
        modeNames.add("Alarm");
        modeNames.add("Choose All");
        AdapterListMode adapterListMode = new AdapterListMode(context, modeNames);
        lvMode.setAdapter(adapterListMode);
        lvMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mCommucation.clickMode(i, modeNames.get(i));
            }
        });
    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y) {
        // Integer division rounds down: with y = 10 and an anchor 81 pixels tall, the offset
        // becomes 10 - 40 = -30, moving the popup 40 pixels up from where the caller asked.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y - anchor.getHeight() / 2);
    }
    private Commucation mCommucation;

    @TargetApi(21)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();
        contentView.post(new Runnable() {

            @Override
            public void run() {
                final int[] myLocation = new int[2];
                final int[] anchorLocation = new int[2];
                contentView.getLocationOnScreen(myLocation);
                anchor.getLocationOnScreen(anchorLocation);


                final int cx = anchorLocation[0] - myLocation[0] + anchor.getWidth() / 2;
                final int cy = anchorLocation[1] - myLocation[1] + anchor.getHeight() / 2;

                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                final int dx = Math.max(cx, contentView.getMeasuredWidth() - cx);
                final int dy = Math.max(cy, contentView.getMeasuredHeight() - cy);
                final float finalRadius = (float) Math.hypot(dx, dy);

                Animator animator =
                        ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    /**
     * Stores the callback used by the list's item click and replaces any earlier one.
     */
    public void listener(Commucation mCommucation) {
        this.mCommucation = mCommucation;
    }

    public interface Commucation {
        void clickMode(int pos, String mode);
    }
}
