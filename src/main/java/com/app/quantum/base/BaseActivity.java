package com.app.quantum.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.app.quantum.R;
import com.app.quantum.data.DataManager;
import com.app.quantum.model.FailureResponse;
import com.app.quantum.ui.pdf.PDFActivity;

import java.util.Locale;

/**
 * Base of every screen: applies the brand's theme, sets the layout and offers the shared helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Dialog progressDialog;

    private final Observer<Throwable> errorObserver = throwable -> {
        hideProgressDialog();
        showToast(throwable.getMessage());
    };

    private final Observer<FailureResponse> failureResponseObserver = failureResponse -> {
        hideProgressDialog();
        showToast(failureResponse.getErrorMessage());
    };

    public abstract int getResourceId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setCurrentTheme(isBrand2() ? 2 : 1);
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());
    }

    public void setCurrentTheme(int brand) {
        setTheme(brand == 2 ? R.style.AppTheme_Pride : R.style.AppTheme);
    }

    public Observer<Throwable> getErrorObserver() {
        return errorObserver;
    }

    public Observer<FailureResponse> getFailureResponseObserver() {
        return failureResponseObserver;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showNoNetworkError() {
        showToast(getString(R.string.no_internet_connection));
    }

    public void showProgressDialog(boolean isCancellable) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(new ProgressBar(this));
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        progressDialog.setCancelable(isCancellable);
        if (!isFinishing()) progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showToast(CharSequence message) {
        if (message != null && message.length() > 0) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void makeActivityFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setStatusBarGradiant() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorGradientStartPurple));
    }

    public void setStatusBarWhite() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
    }

    public void addFragment(int containerId, Fragment fragment, String tag, @Nullable Bundle bundle,
                            boolean needAnim, boolean addToStack) {
        if (bundle != null) fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (needAnim) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(containerId, fragment, tag);
        if (addToStack) transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void openPdfFile(Uri uri) {
        startActivity(new Intent(this, PDFActivity.class).setData(uri));
    }

    /**
     * The order-form resource's code: each brand has its own.
     */
    public String getOrderFormCode() {
        return isBrand2() ? "prideorderform" : "orderform";
    }

    public void changeTintColorOfImage(ImageView ivImage) {
        if (isBrand2()) {
            ivImage.setColorFilter(ContextCompat.getColor(this, R.color.colorGradientStartPurple), PorterDuff.Mode.MULTIPLY);
        }
    }

    private boolean isBrand2() {
        return Integer.valueOf(2).equals(DataManager.getInstance().getBrand());
    }

    /**
     * The device's country: Canada for a Canadian locale, else the United States.
     */
    public String getCurrentCountry() {
        return "CA".equalsIgnoreCase(Locale.getDefault().getCountry()) ? "CA" : "US";
    }
}
