/*
 * STAND-IN for RxPermissions as PictureSelector ships it (JitPack only): asks the user for the
 * permissions not yet granted, through a fragment without a view, and emits one answer each.
 */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Once any listed permission is missing, asks the user again for all of them through a fragment
 * without a view, unlike RxPermissions, which asks only for those not yet granted.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.fromArray(permissions).map(p -> new Permission(true));
        }
        RequestFragment fragment = new RequestFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "RxPermissions").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, 42);
        return fragment.answers;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> answers = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                answers.onNext(new Permission(grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            answers.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
