/*
 * Links UIMyRightsNew's @BindView fields to views in the inflated layout. The one-argument
 * constructor uses the activity's decor view as the root; the two-argument one finds each id under
 * that root and casts it to the field's declared type. unbind sets every field back to null and
 * can succeed only once, because it clears its reference to the activity. Any field added or
 * removed in UIMyRightsNew needs a matching change in both the constructor and unbind.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class UIMyRightsNew_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the activity's fields. It is set to null there to mark the
   * binding as used.
   */
  private UIMyRightsNew target;

  @UiThread
  public UIMyRightsNew_ViewBinding(UIMyRightsNew target) {
    // The decor view covers the whole window content, so this constructor needs setContentView to
    // have run first, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIMyRightsNew_ViewBinding(UIMyRightsNew target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing under source or the view is not of the
    // given class. The description string names the field in that failure message.
    target.edmxTitle = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_edmx_title, "field 'edmxTitle'", TextView.class);
    target.ima_card_identify_jyzed = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_jyzed, "field 'ima_card_identify_jyzed'", TextView.class);
    target.ima_card_identify_lb_lay = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_lb_lay, "field 'ima_card_identify_lb_lay'", LinearLayout.class);
    target.db_jj_ct = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_db_jj_ct, "field 'db_jj_ct'", TextView.class);
    target.db_jj_xp = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_db_jj_xp, "field 'db_jj_xp'", TextView.class);
    target._db_dj_ct = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_db_dj_ct, "field '_db_dj_ct'", TextView.class);
    target._db_dj_xp = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_db_dj_xp, "field '_db_dj_xp'", TextView.class);
    target.dr_jj_ct = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_dr_jj_ct, "field 'dr_jj_ct'", TextView.class);
    target.dr_jj_xp = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_dr_jj_xp, "field 'dr_jj_xp'", TextView.class);
    target.dr_dj_ct = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_dr_dj_ct, "field 'dr_dj_ct'", TextView.class);
    target.dr_dj_xp = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_dr_dj_xp, "field 'dr_dj_xp'", TextView.class);
    target.drjyzed = Utils.findRequiredViewAsType(source, R.id.ima_card_identify_drjyzed, "field 'drjyzed'", TextView.class);
    target.card_identify_zjy_lay = Utils.findRequiredViewAsType(source, R.id.card_identify_zjy_lay, "field 'card_identify_zjy_lay'", LinearLayout.class);
    target.rights_name_next = Utils.findRequiredViewAsType(source, R.id.rights_name_next, "field 'rights_name_next'", TextView.class);
    target.jyte_sm_lay = Utils.findRequiredViewAsType(source, R.id.jyte_sm_lay, "field 'jyte_sm_lay'", LinearLayout.class);
    target.jyte_sacn_db = Utils.findRequiredViewAsType(source, R.id.jyte_sacn_db, "field 'jyte_sacn_db'", TextView.class);
    target.jyte_sacn_dr = Utils.findRequiredViewAsType(source, R.id.jyte_sacn_dr, "field 'jyte_sacn_dr'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIMyRightsNew target = this.target;
    // A second unbind call throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 18 bound fields are cleared, so after unbind any access to them in UIMyRightsNew's
    // observers would find null.
    target.edmxTitle = null;
    target.ima_card_identify_jyzed = null;
    target.ima_card_identify_lb_lay = null;
    target.db_jj_ct = null;
    target.db_jj_xp = null;
    target._db_dj_ct = null;
    target._db_dj_xp = null;
    target.dr_jj_ct = null;
    target.dr_jj_xp = null;
    target.dr_dj_ct = null;
    target.dr_dj_xp = null;
    target.drjyzed = null;
    target.card_identify_zjy_lay = null;
    target.rights_name_next = null;
    target.jyte_sm_lay = null;
    target.jyte_sacn_db = null;
    target.jyte_sacn_dr = null;
    target.title = null;
  }
}
