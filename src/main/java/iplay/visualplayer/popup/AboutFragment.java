/*
 * Builds an about screen from a layout. It fills in the current year and the app version, makes
 * linked text and buttons respond to link taps, and wires three actions: resetting the
 * default-index preference, sharing a text message, and opening a licence document. The reset
 * button's visibility is decided once, when the view is created.
 */
package iplay.visualplayer.popup;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.activities.DocViewActivity;
import iplay.visualplayer.preferences.Preferences;

import java.util.Calendar;

public class AboutFragment extends Fragment {

    /**
     * The arguments bundle is empty. Nothing here reads it.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's view is attached by the framework. The year
        // comes from the device clock each time the view is built.
        View view = inflater.inflate(R.layout.popup_equalizer, container, false);

        ((TextView) view.findViewById(R.id.year)).setText("\u00a9 " + Calendar.getInstance().get(Calendar.YEAR));
        ((TextView) view.findViewById(R.id.appVersion)).setText("Version " + App.appVersion);

        ((Button) view.findViewById(R.id.terms)).setMovementMethod(LinkMovementMethod.getInstance());
        ((Button) view.findViewById(R.id.privacy)).setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) view.findViewById(R.id.website)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.maintainer)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.credits)).setMovementMethod(LinkMovementMethod.getInstance());

        // The reset button shows only when the default-index preference is set; clicking it writes
        // false to the same key.
        if(Preferences.getInstance(getActivity()).isSet(App.defaultIndex)) {
            view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes false under the same key. The button stays visible until the view is
                    // built again.
                    Preferences.getInstance(getActivity()).set(App.defaultIndex, false);
                }
            });
        } else {
            view.findViewById(R.id.reset).setVisibility(View.GONE);
        }

        // Shares a fixed plain-text subject and message.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AudioVision Music Player");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Using AudioVision Music Player to visualize music! Try it too: https://play.google.com/store/apps/details?id=com.example.visualplayer !");
                // The chooser lets the user pick a target app every time, instead of using a
                // stored default.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        view.findViewById(R.id.licence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a string resource id and a title to DocViewActivity under the two named
                // extra keys.
                Intent licenceIntent = new Intent(getActivity(), DocViewActivity.class);
                licenceIntent.putExtra("iplay.visualplayer.KEY_RESOURCE_ID", android.support.v7.appcompat.R.string.abc_action_bar_home_description);
                licenceIntent.putExtra("iplay.visualplayer.KEY_TITLE", "Apache Licence v2");
                startActivity(licenceIntent);
            }
        });

        return view;
    }
}
