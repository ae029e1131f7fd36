/*
 * Settings screen backed by App.preferences. It holds one clickable view that calls
 * App.initLibrary with true, a visualizer switch storing mode 0 when on and 1 when off, and a
 * rewind switch storing a boolean. Each switch is set from the stored value before its listener is
 * attached, so that initial setChecked writes nothing back. The visualizer switch saves a change
 * only while App.playerService exists, and forces mode 1 when the service reports no visualizer
 * support.
 */
package iplay.visualplayer.popup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import iplay.visualplayer.App;

public class SettingsFragment extends Fragment {

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments.
     */
    public static SettingsFragment newInstance(){
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.select_dialog_multichoice_material, container, false);
        final Context context = getActivity();
        view.findViewById(2131624159).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                App.initLibrary(context, true);
            }
        });
        SwitchCompat switchVisualizer = view.findViewById(2131624160);
        // Checked means stored mode 0; with no stored value the default of 1 leaves the switch
        // off.
        switchVisualizer.setChecked(App.preferences.getInt("iplay.visualplayer.KEY_VISUALIZER_MODE", 1) == 0);
        switchVisualizer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //Check visualizer availability
                if(App.playerService != null){
                    int mode = isChecked ? 0 : 1;
                    App.preferences.edit().putInt("iplay.visualplayer.KEY_VISUALIZER_MODE", mode).apply();
                    // On no support, the mode just saved is overwritten with 1. setChecked(false)
                    // then changes the state, so CompoundButton calls this listener again with
                    // isChecked false, which runs this branch once more before the outer call
                    // continues.
                    if(!App.playerService.supportsVisualizer()){
                        App.preferences.edit().putInt("iplay.visualplayer.KEY_VISUALIZER_MODE", 1).apply();
                        buttonView.setChecked(false);
                        App.playerService.disableVisualizer();
                        Toast.makeText(context, "It looks like your device doesn't support this feature. Sorry for the inconvenience!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        SwitchCompat switchRewind = view.findViewById(2131624158);
        // The rewind option defaults to on when nothing has been stored.
        switchRewind.setChecked(App.preferences.getBoolean("iplay.visualplayer.KEY_REWIND_FIRST", true));
        switchRewind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.preferences.edit().putBoolean("iplay.visualplayer.KEY_REWIND_FIRST", isChecked).apply();
            }
        });
        return view;
    }
}
