// View binding, in the form the view binder generates.
package com.evraria.module_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.evraria.module_main.R;

/**
 * Binding for one tool tile: a LinearLayout holding the icon and the title.
 */
public final class AdapterMainHomeToolBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivIcon;
  public final TextView tvTitle;

  private AdapterMainHomeToolBinding(View rootView) {
    this.rootView = (LinearLayout) rootView;
    ivIcon = rootView.findViewById(R.id.ivIcon);
    tvTitle = rootView.findViewById(R.id.tvTitle);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdapterMainHomeToolBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent's layout params apply to the
    // root. Attaching is left to the next step.
    View root = inflater.inflate(R.layout.adapter_main_home_tool, parent, false);
    // A RecyclerView adds row views itself, so row bindings are made with attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return new AdapterMainHomeToolBinding(root);
  }
}
