/*
 * Shows the terms screen and closes the activity when the accept button is tapped; the
 * CoreActivity refresh callback is left empty, so responses have no effect on this screen.
 */
package co.selrania.proximusfmu.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;

public class TermsActivity extends CoreActivity {
  @BindView(R.id.btn_terms_accept)
  Button btnAccept;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.onboarding_activity_terms);
    // Binding has to follow setContentView so btnAccept resolves from the inflated layout before
    // the click listener is attached.
    ButterKnife.bind(this);

    btnAccept.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Override
  public void onRefresh(boolean isCached, @Nullable ApiResponse response) {

  }
}
