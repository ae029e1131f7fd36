package iplay.visualplayer.effect;

import android.view.View;

class VisualEffect$SettingsGroup$3
  implements View.OnClickListener
{
  final VisualEffect.SettingsGroup group;

  VisualEffect$SettingsGroup$3(VisualEffect.SettingsGroup group)
  {
    this.group = group;
  }

  @Override
  public void onClick(View view)
  {
    group.applyAll();
    // dialog must still be set; clearDialog runs only after dismiss.
    group.dialog.dismiss();
    group.clearDialog();
  }
}
