// Stand-in for Google Sign-In's account: the profile the sign-in screen hands back in its result
// Intent. toResultIntent builds that Intent (what the host's sign-in screen would return).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public final class GoogleSignInAccount {
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_PHOTO = "googleSignInAccount.photoUrl";

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Intent toResultIntent() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_NAME, displayName);
        intent.putExtra(EXTRA_PHOTO, photoUrl == null ? null : photoUrl.toString());
        return intent;
    }

    /** The account a result Intent carries, or null when it carries none. */
    static GoogleSignInAccount fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID)) {
            return null;
        }
        String photo = intent.getStringExtra(EXTRA_PHOTO);
        return new GoogleSignInAccount(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_EMAIL),
                intent.getStringExtra(EXTRA_NAME), photo == null ? null : Uri.parse(photo));
    }
}
