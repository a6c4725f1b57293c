// View binding, in the form the view binder generates.
package com.evraria.module_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.evraria.module_main.R;

/**
 * Binding for fragment_main_mine: a LinearLayout with a banner ad container and five settings
 * rows, each found once by id.
 */
public final class FragmentMainMineBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final FrameLayout flBannerAd;
  public final TextView stAboutUs;
  public final TextView stAllAgreement;
  public final TextView stClearCache;
  public final TextView stContactServer;
  public final TextView stUserFeedBack;

  /**
   * Each field is looked up by id once here, and the fields are public and final, so callers reach
   * the views without searching again.
   */
  private FragmentMainMineBinding(View rootView) {
    this.rootView = (LinearLayout) rootView;
    flBannerAd = rootView.findViewById(R.id.flBannerAd);
    stAboutUs = rootView.findViewById(R.id.stAboutUs);
    stAllAgreement = rootView.findViewById(R.id.stAllAgreement);
    stClearCache = rootView.findViewById(R.id.stClearCache);
    stContactServer = rootView.findViewById(R.id.stContactServer);
    stUserFeedBack = rootView.findViewById(R.id.stUserFeedBack);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMainMineBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller places getRoot wherever it is shown.
    return new FragmentMainMineBinding(inflater.inflate(R.layout.fragment_main_mine, null, false));
  }
}
