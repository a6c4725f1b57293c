// View binding, in the form the view binder generates.
package com.evraria.module_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evraria.module_main.R;

/**
 * Binding for activity_main_home: a LinearLayout root with the tool grid and the Mine link, each
 * found once by id.
 */
public final class ActivityMainHomeBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final RecyclerView rvTool;
  public final TextView tvMine;

  private ActivityMainHomeBinding(View rootView) {
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
    rvTool = rootView.findViewById(R.id.rvTool);
    tvMine = rootView.findViewById(R.id.tvMine);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainHomeBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout params come only from its own attributes, not from a
    // container.
    return new ActivityMainHomeBinding(inflater.inflate(R.layout.activity_main_home, null, false));
  }
}
