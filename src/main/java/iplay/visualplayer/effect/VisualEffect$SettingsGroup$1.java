package iplay.visualplayer.effect;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class VisualEffect$SettingsGroup$1
  implements DialogInterface.OnClickListener
{
  final VisualEffect.SettingsGroup group;

  VisualEffect$SettingsGroup$1(VisualEffect.SettingsGroup group)
  {
    this.group = group;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    // Order: attach the dialog, run onShow, then drop the reference so getDialog returns null.
    VisualEffect.SettingsGroup.forwardAttachDialog(group, (AlertDialog)dialogInterface);
    group.onShow();
    group.clearDialog();
  }
}
