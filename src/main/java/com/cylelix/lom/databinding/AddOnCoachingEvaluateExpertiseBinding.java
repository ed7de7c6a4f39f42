/*
 * Holds a typed field for each view of its layout, whose root is a ScrollView. inflate creates the
 * layout and bind wraps an existing root; both end in the private constructor. That constructor
 * looks up each child by id and fails at once if any is absent.
 */
package com.cylelix.lom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;
import com.cylelix.lom.addOnCoaching.messagelist.views.gauge.AOCGaugeView;
import com.cylelix.lom.views.AvatarLettersView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

// View binding of res/layout/add_on_coaching_evaluate_expertise.xml, in the form the build tools generate.
public final class AddOnCoachingEvaluateExpertiseBinding {
  private final ScrollView rootView;
  public final TextView actionText;
  public final SimpleDraweeView activityView;
  public final AvatarLettersView avatarView;
  public final MaterialButton buttonSubmit;
  public final TextView expertise;
  public final AOCGaugeView gauge;
  public final TextInputEditText input;
  public final TextInputLayout inputLayout;
  public final TextView intro;
  public final RelativeLayout layoutAvatar;
  public final TextView linkToDetails;
  public final LottieAnimationView loadingDegrees;
  public final LottieAnimationView loadingDetails;
  public final SimpleDraweeView outerActivityView;
  public final ConstraintLayout rootConstraintLayout;
  public final ScrollView scrollView;

  /**
   * Each lookup runs once here, so later field reads cost nothing; a layout change that removes
   * one of these ids makes construction throw.
   */
  private AddOnCoachingEvaluateExpertiseBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    actionText = find(rootView, R.id.actionText);
    activityView = find(rootView, R.id.activityView);
    avatarView = find(rootView, R.id.avatarView);
    buttonSubmit = find(rootView, R.id.buttonSubmit);
    expertise = find(rootView, R.id.expertise);
    gauge = find(rootView, R.id.gauge);
    input = find(rootView, R.id.input);
    inputLayout = find(rootView, R.id.inputLayout);
    intro = find(rootView, R.id.intro);
    layoutAvatar = find(rootView, R.id.layoutAvatar);
    linkToDetails = find(rootView, R.id.linkToDetails);
    loadingDegrees = find(rootView, R.id.loadingDegrees);
    loadingDetails = find(rootView, R.id.loadingDetails);
    outerActivityView = find(rootView, R.id.outerActivityView);
    rootConstraintLayout = find(rootView, R.id.rootConstraintLayout);
    // No lookup is done here: the root itself is the scroll view, so this field and getRoot return
    // the same instance.
    scrollView = rootView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOnCoachingEvaluateExpertiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout params; the
    // view is then added by hand only when asked.
    View root = inflater.inflate(R.layout.add_on_coaching_evaluate_expertise, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOnCoachingEvaluateExpertiseBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given view is not a ScrollView.
    return new AddOnCoachingEvaluateExpertiseBinding((ScrollView) rootView);
  }

  /**
   * The generic return lets each caller assign straight to its field's type; a missing id raises a
   * NullPointerException whose message ends with the id's full resource name.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
