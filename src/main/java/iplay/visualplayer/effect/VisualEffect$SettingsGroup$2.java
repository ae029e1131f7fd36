package iplay.visualplayer.effect;

import android.content.DialogInterface;

class VisualEffect$SettingsGroup$2
  implements DialogInterface.OnClickListener
{
  final VisualEffect.SettingsGroup group;

  VisualEffect$SettingsGroup$2(VisualEffect.SettingsGroup group)
  {
    this.group = group;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    // Drops the dialog reference without resetting or saving any setting.
    group.clearDialog();
  }
}
