/*
 * Wraps the layout `R.layout.fragment_plan_individual` in an object that holds typed references to
 * its root `ScrollView` and 32 child views. A caller first gets a view tree, either from
 * `inflate`, which inflates the layout and may add it to a parent, or from a tree it already has.
 * It then passes that tree to `bind`. `bind` looks up each child by ID in a fixed order and stops
 * at the first absent one. It then throws with that view's resource name, so a binding is only
 * built when all 32 views exist. The private constructor stores the found views in final fields,
 * which never change after `bind` returns.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Callers read the public final fields directly. No instance exists unless `bind` found every one
 * of the 32 views, so no field of a constructed instance is null.
 */
public final class FragmentPlanIndividualBinding {
  /**
   * Holds the tree's top view, which `bind` casts to `ScrollView`. `getRoot` and
   * `getRootScrollView` both return it.
   */
  private final ScrollView rootView;

  /**
   * Each public field below holds the view whose ID in `bind` is the snake_case form of the field
   * name. For example, this one comes from `individual_plan_intro_benefits_layout`.
   */
  public final LinearLayout individualPlanIntroBenefitsLayout;

  public final LinearLayout individualPlanIntroBenefitsList;

  public final TypefaceTextView individualPlanIntroBenefitsTitle;

  /**
   * Buttons here and below are `LinearLayout` containers whose text sits in separate
   * `TypefaceTextView` fields. Callers set click listeners on the container and text on the
   * matching title or subtitle field.
   */
  public final LinearLayout individualPlanIntroButton1;

  public final TypefaceTextView individualPlanIntroButton1Title;

  public final LinearLayout individualPlanIntroButton2;

  public final TypefaceTextView individualPlanIntroButton2Subtitle;

  public final TypefaceTextView individualPlanIntroButton2Title;

  public final TypefaceTextView individualPlanIntroCreditSubtitle;

  public final TypefaceTextView individualPlanIntroCreditTitle;

  public final LinearLayout individualPlanIntroGetCommunityButton;

  public final TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle;

  public final TypefaceTextView individualPlanIntroGetCommunityButtonTitle;

  public final LinearLayout individualPlanIntroGetCommunityLayout;

  public final TypefaceTextView individualPlanIntroGetCommunityTitle;

  public final LinearLayout individualPlanIntroGetMoreTime2Layout;

  public final TypefaceTextView individualPlanIntroGetMoreTime2Title;

  /**
   * Unlike most fields named Button, the get-more-time, purchase and referring buttons are typed
   * as `TypefaceTextView`, not `LinearLayout`. Code that treats them as containers will not
   * compile.
   */
  public final TypefaceTextView individualPlanIntroGetMoreTimeButton;

  public final LinearLayout individualPlanIntroGetMoreTimeLayout;

  public final TypefaceTextView individualPlanIntroGetMoreTimePrefix;

  public final TypefaceTextView individualPlanIntroGetMoreTimePrice;

  public final TypefaceTextView individualPlanIntroGetMoreTimePurchaseButton;

  public final TypefaceTextView individualPlanIntroGetMoreTimePurchasePrefix;

  public final TypefaceTextView individualPlanIntroGetMoreTimeReferringButton;

  public final TypefaceTextView individualPlanIntroGetMoreTimeReferringPrefix;

  public final TypefaceTextView individualPlanIntroGetMoreTimeTitle;

  /**
   * The sponsor button is a `LinearLayout`, and its label is the separate
   * `individualPlanIntroGetSponsorButtonText` field.
   */
  public final LinearLayout individualPlanIntroGetSponsorButton;

  public final TypefaceTextView individualPlanIntroGetSponsorButtonText;

  public final LinearLayout individualPlanIntroGetSponsorLayout;

  public final TypefaceTextView individualPlanIntroGetSponsorTitle;

  public final TypefaceTextView individualPlanIntroRenew;

  public final TypefaceTextView individualPlanIntroTitle;

  /**
   * Shortcut for inflating without a parent. The new tree gets no layout params from a container
   * and is not attached anywhere.
   */
  public static FragmentPlanIndividualBinding inflate(LayoutInflater inflater) {
    // Passing a null parent with `attachToParent` false means the three-argument overload never
    // reaches `parent.addView`, so this call cannot fail on the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Returns the root as a plain `View` for code that only needs a view, such as a fragment's
   * `onCreateView` result. It is the same object as `getRootScrollView`.
   */
  public View getRoot() {
    return getRootScrollView();
  }

  /**
   * Inflates the layout, optionally attaches it, then binds it. When `attachToParent` is true,
   * `parent` must be non-null, since `parent.addView` is called on it directly.
   */
  public static FragmentPlanIndividualBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with `attachToRoot` false. `LayoutInflater` then uses it only to build
    // layout params for the root, and the method returns the inflated root rather than the parent.
    // That root is what `bind` needs.
    View root = inflater.inflate(R.layout.fragment_plan_individual, parent, false);
    // Attaching by hand after inflation keeps `root` pointing at the `ScrollView` itself. If the
    // inflater attached it, the call would return the parent, and `bind`'s cast would fail.
    if (attachToParent) {
      // The view is added at the end of the parent's children with the layout params set during
      // inflation.
      parent.addView(root);
    }
    // Any missing child makes `bind` throw here. If `attachToParent` was true, the view has
    // already been added to the parent by then.
    return bind(root);
  }

  /**
   * Gives the root with its concrete `ScrollView` type, for callers that need scrolling calls such
   * as `scrollTo` without casting.
   */
  public ScrollView getRootScrollView() {
    return rootView;
  }

  /**
   * Only `bind` calls this, after checking every argument is non-null. The parameter order matches
   * the field order and must match the argument order in `bind`'s final `return`, or views would
   * land in the wrong fields.
   */
  private FragmentPlanIndividualBinding(ScrollView rootView,
      LinearLayout individualPlanIntroBenefitsLayout,
      LinearLayout individualPlanIntroBenefitsList,
      TypefaceTextView individualPlanIntroBenefitsTitle,
      LinearLayout individualPlanIntroButton1,
      TypefaceTextView individualPlanIntroButton1Title,
      LinearLayout individualPlanIntroButton2,
      TypefaceTextView individualPlanIntroButton2Subtitle,
      TypefaceTextView individualPlanIntroButton2Title,
      TypefaceTextView individualPlanIntroCreditSubtitle,
      TypefaceTextView individualPlanIntroCreditTitle,
      LinearLayout individualPlanIntroGetCommunityButton,
      TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle,
      TypefaceTextView individualPlanIntroGetCommunityButtonTitle,
      LinearLayout individualPlanIntroGetCommunityLayout,
      TypefaceTextView individualPlanIntroGetCommunityTitle,
      LinearLayout individualPlanIntroGetMoreTime2Layout,
      TypefaceTextView individualPlanIntroGetMoreTime2Title,
      TypefaceTextView individualPlanIntroGetMoreTimeButton,
      LinearLayout individualPlanIntroGetMoreTimeLayout,
      TypefaceTextView individualPlanIntroGetMoreTimePrefix,
      TypefaceTextView individualPlanIntroGetMoreTimePrice,
      TypefaceTextView individualPlanIntroGetMoreTimePurchaseButton,
      TypefaceTextView individualPlanIntroGetMoreTimePurchasePrefix,
      TypefaceTextView individualPlanIntroGetMoreTimeReferringButton,
      TypefaceTextView individualPlanIntroGetMoreTimeReferringPrefix,
      TypefaceTextView individualPlanIntroGetMoreTimeTitle,
      LinearLayout individualPlanIntroGetSponsorButton,
      TypefaceTextView individualPlanIntroGetSponsorButtonText,
      LinearLayout individualPlanIntroGetSponsorLayout,
      TypefaceTextView individualPlanIntroGetSponsorTitle,
      TypefaceTextView individualPlanIntroRenew, TypefaceTextView individualPlanIntroTitle) {
    // Plain assignments with no copying or checks. Each field refers to the same view object that
    // lives in the inflated tree.
    this.rootView = rootView;
    this.individualPlanIntroBenefitsLayout = individualPlanIntroBenefitsLayout;
    this.individualPlanIntroBenefitsList = individualPlanIntroBenefitsList;
    this.individualPlanIntroBenefitsTitle = individualPlanIntroBenefitsTitle;
    this.individualPlanIntroButton1 = individualPlanIntroButton1;
    this.individualPlanIntroButton1Title = individualPlanIntroButton1Title;
    this.individualPlanIntroButton2 = individualPlanIntroButton2;
    this.individualPlanIntroButton2Subtitle = individualPlanIntroButton2Subtitle;
    this.individualPlanIntroButton2Title = individualPlanIntroButton2Title;
    this.individualPlanIntroCreditSubtitle = individualPlanIntroCreditSubtitle;
    this.individualPlanIntroCreditTitle = individualPlanIntroCreditTitle;
    this.individualPlanIntroGetCommunityButton = individualPlanIntroGetCommunityButton;
    this.individualPlanIntroGetCommunityButtonSubtitle = individualPlanIntroGetCommunityButtonSubtitle;
    this.individualPlanIntroGetCommunityButtonTitle = individualPlanIntroGetCommunityButtonTitle;
    this.individualPlanIntroGetCommunityLayout = individualPlanIntroGetCommunityLayout;
    this.individualPlanIntroGetCommunityTitle = individualPlanIntroGetCommunityTitle;
    this.individualPlanIntroGetMoreTime2Layout = individualPlanIntroGetMoreTime2Layout;
    this.individualPlanIntroGetMoreTime2Title = individualPlanIntroGetMoreTime2Title;
    this.individualPlanIntroGetMoreTimeButton = individualPlanIntroGetMoreTimeButton;
    this.individualPlanIntroGetMoreTimeLayout = individualPlanIntroGetMoreTimeLayout;
    this.individualPlanIntroGetMoreTimePrefix = individualPlanIntroGetMoreTimePrefix;
    this.individualPlanIntroGetMoreTimePrice = individualPlanIntroGetMoreTimePrice;
    this.individualPlanIntroGetMoreTimePurchaseButton = individualPlanIntroGetMoreTimePurchaseButton;
    this.individualPlanIntroGetMoreTimePurchasePrefix = individualPlanIntroGetMoreTimePurchasePrefix;
    this.individualPlanIntroGetMoreTimeReferringButton = individualPlanIntroGetMoreTimeReferringButton;
    this.individualPlanIntroGetMoreTimeReferringPrefix = individualPlanIntroGetMoreTimeReferringPrefix;
    this.individualPlanIntroGetMoreTimeTitle = individualPlanIntroGetMoreTimeTitle;
    this.individualPlanIntroGetSponsorButton = individualPlanIntroGetSponsorButton;
    this.individualPlanIntroGetSponsorButtonText = individualPlanIntroGetSponsorButtonText;
    this.individualPlanIntroGetSponsorLayout = individualPlanIntroGetSponsorLayout;
    this.individualPlanIntroGetSponsorTitle = individualPlanIntroGetSponsorTitle;
    this.individualPlanIntroRenew = individualPlanIntroRenew;
    this.individualPlanIntroTitle = individualPlanIntroTitle;
  }

  /**
   * Builds a binding from an already inflated tree, for example one a fragment received.
   * `rootView` must be a `ScrollView`, or the cast in the final `return` throws
   * `ClassCastException`. That cast only happens after all 32 lookups succeed.
   */
  public static FragmentPlanIndividualBinding bind(View rootView) {
    // Holds the ID being looked up. It is set before each lookup, so when a check fails it still
    // names the view that was not found.
    int id;
    // No `break` targets this label. Control leaves the nested ifs by falling out of them when a
    // lookup returns null, and then reaches the `throw` after the block.
    missingId: {
      // Lookups run in alphabetical order of ID name. The error therefore always reports the
      // alphabetically first absent view, even if several are missing.
      id = R.id.individual_plan_intro_benefits_layout;
      // `ViewBindings.findChildViewById` searches the views below `rootView` and returns null if
      // nothing matches. The generic return type lets the result be assigned to `LinearLayout`
      // without a cast. A view with this ID but a different class would fail at runtime.
      LinearLayout individualPlanIntroBenefitsLayout = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_benefits_layout);
      // Every lookup below uses the same pattern: set `id`, find the view, and go deeper only if
      // the view is non-null.
      if (individualPlanIntroBenefitsLayout != null) {
        id = R.id.individual_plan_intro_benefits_list;
        LinearLayout individualPlanIntroBenefitsList = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_benefits_list);
        if (individualPlanIntroBenefitsList != null) {
          id = R.id.individual_plan_intro_benefits_title;
          TypefaceTextView individualPlanIntroBenefitsTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_benefits_title);
          if (individualPlanIntroBenefitsTitle != null) {
            // From here on, the button containers and their title and subtitle texts are checked.
            // Each one is required, even if a caller may later hide some of them.
            id = R.id.individual_plan_intro_button_1;
            LinearLayout individualPlanIntroButton1 = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_button_1);
            if (individualPlanIntroButton1 != null) {
              id = R.id.individual_plan_intro_button_1_title;
              TypefaceTextView individualPlanIntroButton1Title = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_button_1_title);
              if (individualPlanIntroButton1Title != null) {
                id = R.id.individual_plan_intro_button_2;
                LinearLayout individualPlanIntroButton2 = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_button_2);
                if (individualPlanIntroButton2 != null) {
                  id = R.id.individual_plan_intro_button_2_subtitle;
                  TypefaceTextView individualPlanIntroButton2Subtitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_button_2_subtitle);
                  if (individualPlanIntroButton2Subtitle != null) {
                    id = R.id.individual_plan_intro_button_2_title;
                    TypefaceTextView individualPlanIntroButton2Title = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_button_2_title);
                    if (individualPlanIntroButton2Title != null) {
                      // For example, if `individual_plan_intro_credit_subtitle` is absent, `id`
                      // holds that ID here, the lookup returns null and this test fails. Control
                      // then skips every later lookup and runs the `throw`, which names only this
                      // view.
                      id = R.id.individual_plan_intro_credit_subtitle;
                      TypefaceTextView individualPlanIntroCreditSubtitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_credit_subtitle);
                      if (individualPlanIntroCreditSubtitle != null) {
                        id = R.id.individual_plan_intro_credit_title;
                        TypefaceTextView individualPlanIntroCreditTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_credit_title);
                        if (individualPlanIntroCreditTitle != null) {
                          id = R.id.individual_plan_intro_get_community_button;
                          LinearLayout individualPlanIntroGetCommunityButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button);
                          if (individualPlanIntroGetCommunityButton != null) {
                            id = R.id.individual_plan_intro_get_community_button_subtitle;
                            TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button_subtitle);
                            if (individualPlanIntroGetCommunityButtonSubtitle != null) {
                              id = R.id.individual_plan_intro_get_community_button_title;
                              TypefaceTextView individualPlanIntroGetCommunityButtonTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button_title);
                              if (individualPlanIntroGetCommunityButtonTitle != null) {
                                id = R.id.individual_plan_intro_get_community_layout;
                                LinearLayout individualPlanIntroGetCommunityLayout = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_layout);
                                if (individualPlanIntroGetCommunityLayout != null) {
                                  id = R.id.individual_plan_intro_get_community_title;
                                  TypefaceTextView individualPlanIntroGetCommunityTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_title);
                                  if (individualPlanIntroGetCommunityTitle != null) {
                                    // The number 2 in this ID and in the next one is part of the
                                    // resource name. It marks a different layout from
                                    // `individual_plan_intro_get_more_time_layout` further down,
                                    // which sorts later.
                                    id = R.id.individual_plan_intro_get_more_time_2_layout;
                                    LinearLayout individualPlanIntroGetMoreTime2Layout = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_2_layout);
                                    if (individualPlanIntroGetMoreTime2Layout != null) {
                                      id = R.id.individual_plan_intro_get_more_time_2_title;
                                      TypefaceTextView individualPlanIntroGetMoreTime2Title = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_2_title);
                                      if (individualPlanIntroGetMoreTime2Title != null) {
                                        // This is the first of several get-more-time views looked
                                        // up as `TypefaceTextView` rather than `LinearLayout`.
                                        id = R.id.individual_plan_intro_get_more_time_button;
                                        TypefaceTextView individualPlanIntroGetMoreTimeButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_button);
                                        if (individualPlanIntroGetMoreTimeButton != null) {
                                          id = R.id.individual_plan_intro_get_more_time_layout;
                                          LinearLayout individualPlanIntroGetMoreTimeLayout = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_layout);
                                          if (individualPlanIntroGetMoreTimeLayout != null) {
                                            id = R.id.individual_plan_intro_get_more_time_prefix;
                                            TypefaceTextView individualPlanIntroGetMoreTimePrefix = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_prefix);
                                            if (individualPlanIntroGetMoreTimePrefix != null) {
                                              id = R.id.individual_plan_intro_get_more_time_price;
                                              TypefaceTextView individualPlanIntroGetMoreTimePrice = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_price);
                                              if (individualPlanIntroGetMoreTimePrice != null) {
                                                id = R.id.individual_plan_intro_get_more_time_purchase_button;
                                                TypefaceTextView individualPlanIntroGetMoreTimePurchaseButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_purchase_button);
                                                if (individualPlanIntroGetMoreTimePurchaseButton != null) {
                                                  id = R.id.individual_plan_intro_get_more_time_purchase_prefix;
                                                  TypefaceTextView individualPlanIntroGetMoreTimePurchasePrefix = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_purchase_prefix);
                                                  if (individualPlanIntroGetMoreTimePurchasePrefix != null) {
                                                    id = R.id.individual_plan_intro_get_more_time_referring_button;
                                                    TypefaceTextView individualPlanIntroGetMoreTimeReferringButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_referring_button);
                                                    if (individualPlanIntroGetMoreTimeReferringButton != null) {
                                                      id = R.id.individual_plan_intro_get_more_time_referring_prefix;
                                                      TypefaceTextView individualPlanIntroGetMoreTimeReferringPrefix = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_referring_prefix);
                                                      if (individualPlanIntroGetMoreTimeReferringPrefix != null) {
                                                        id = R.id.individual_plan_intro_get_more_time_title;
                                                        TypefaceTextView individualPlanIntroGetMoreTimeTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_more_time_title);
                                                        if (individualPlanIntroGetMoreTimeTitle != null) {
                                                          // The sponsor lookups form one group: the button
                                                          // container, its text, the enclosing layout and the
                                                          // title.
                                                          id = R.id.individual_plan_intro_get_sponsor_button;
                                                          LinearLayout individualPlanIntroGetSponsorButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_sponsor_button);
                                                          if (individualPlanIntroGetSponsorButton != null) {
                                                            id = R.id.individual_plan_intro_get_sponsor_button_text;
                                                            TypefaceTextView individualPlanIntroGetSponsorButtonText = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_sponsor_button_text);
                                                            if (individualPlanIntroGetSponsorButtonText != null) {
                                                              id = R.id.individual_plan_intro_get_sponsor_layout;
                                                              LinearLayout individualPlanIntroGetSponsorLayout = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_sponsor_layout);
                                                              if (individualPlanIntroGetSponsorLayout != null) {
                                                                id = R.id.individual_plan_intro_get_sponsor_title;
                                                                TypefaceTextView individualPlanIntroGetSponsorTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_sponsor_title);
                                                                if (individualPlanIntroGetSponsorTitle != null) {
                                                                  // These last two lookups hold views outside the
                                                                  // button groups: the renew text and the screen
                                                                  // title.
                                                                  id = R.id.individual_plan_intro_renew;
                                                                  TypefaceTextView individualPlanIntroRenew = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_renew);
                                                                  if (individualPlanIntroRenew != null) {
                                                                    // This is the last required view. When it is found,
                                                                    // every earlier check has already passed.
                                                                    id = R.id.individual_plan_intro_title;
                                                                    TypefaceTextView individualPlanIntroTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_title);
                                                                    if (individualPlanIntroTitle != null) {
                                                                      // Reached only when all 32 lookups returned non-null
                                                                      // views. The root is cast to `ScrollView` here, and
                                                                      // the arguments follow the constructor's parameter
                                                                      // order exactly.
                                                                      return new FragmentPlanIndividualBinding((ScrollView) rootView, individualPlanIntroBenefitsLayout, individualPlanIntroBenefitsList, individualPlanIntroBenefitsTitle, individualPlanIntroButton1, individualPlanIntroButton1Title, individualPlanIntroButton2, individualPlanIntroButton2Subtitle, individualPlanIntroButton2Title, individualPlanIntroCreditSubtitle, individualPlanIntroCreditTitle, individualPlanIntroGetCommunityButton, individualPlanIntroGetCommunityButtonSubtitle, individualPlanIntroGetCommunityButtonTitle, individualPlanIntroGetCommunityLayout, individualPlanIntroGetCommunityTitle, individualPlanIntroGetMoreTime2Layout, individualPlanIntroGetMoreTime2Title, individualPlanIntroGetMoreTimeButton, individualPlanIntroGetMoreTimeLayout, individualPlanIntroGetMoreTimePrefix, individualPlanIntroGetMoreTimePrice, individualPlanIntroGetMoreTimePurchaseButton, individualPlanIntroGetMoreTimePurchasePrefix, individualPlanIntroGetMoreTimeReferringButton, individualPlanIntroGetMoreTimeReferringPrefix, individualPlanIntroGetMoreTimeTitle, individualPlanIntroGetSponsorButton, individualPlanIntroGetSponsorButtonText, individualPlanIntroGetSponsorLayout, individualPlanIntroGetSponsorTitle, individualPlanIntroRenew, individualPlanIntroTitle);
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when some lookup returned null. `getResourceName` turns `id` into a full name
      // of the form `package:id/entry`, for example ending in `id/individual_plan_intro_title` if
      // that view was the one missing.
      String resourceName = rootView.getResources().getResourceName(id);
      // An absent required view is reported as a `NullPointerException` carrying the resource
      // name. Callers that want to recover must catch this exception type.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
  }
}
