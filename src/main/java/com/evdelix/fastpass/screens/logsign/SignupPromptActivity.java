/*
 * Shows a prompt offering sign-up or sign-in. The close button finishes the activity. The styled
 * sign-in text opens LoginSignupActivity with no extras, and the sign-up button opens it with
 * displayAsSignUp set and a slide-up animation.
 */
package com.evdelix.fastpass.screens.logsign;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.StyledTypefaceSpan;

import nz.co.skycity.R;

public class SignupPromptActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_signup_prompt);

    findView(R.id.signup_prompt_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    String underlinedText = getString(R.string.onboarding_signin_underline);
    // The sign-in words form the tail of the string.
    String baseString = getString(R.string.signup_prompt_already_have_an_account, underlinedText);

    SpannableStringBuilder ssb = new SpannableStringBuilder(baseString);

    // Style the sign-in part of the prompt
    int startOffset = baseString.indexOf(underlinedText);
    int endOffset = baseString.length();
    // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the span would take on the
    // styling too, while text inserted before it would not.
    ssb.setSpan(new StyledTypefaceSpan("proximaNovaRegular", FontRegistry.regularFont, true, Color.BLACK), startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    FPTextView textView = findView(R.id.signup_prompt_signin_text);
    textView.setText(ssb);

    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchActivity(LoginSignupActivity.class);
      }
    });

    findView(R.id.signup_prompt_signup_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putBoolean("displayAsSignUp", true);
        // Apart from the animation, this extra is the only difference from the text-tap path,
        // which launches the same activity.
        launchActivityWithAnimation(LoginSignupActivity.class, extras, R.anim.activity_up);
      }
    });
  }
}
