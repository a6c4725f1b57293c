// View binding, in the form the view binder generates.
package com.evraria.module_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.evraria.module_main.R;

/**
 * Binding for activity_feature_null: a FrameLayout root and its text view, looked up once when the
 * binding is made.
 */
public final class ActivityFeatureNullBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final TextView text;

  private ActivityFeatureNullBinding(View rootView) {
    this.rootView = (FrameLayout) rootView;
    // findViewById returns null when no view has that id, so text is then null, not an error.
    text = rootView.findViewById(R.id.text);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityFeatureNullBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller must install getRoot, as setContentView does.
    return new ActivityFeatureNullBinding(inflater.inflate(R.layout.activity_feature_null, null, false));
  }
}
