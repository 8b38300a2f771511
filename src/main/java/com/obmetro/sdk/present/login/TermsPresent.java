/*
 * Fetches the terms page: requestTerms posts no fields to the given address, and the page gets a
 * TermsResponse under TASK_TERMS.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.response.TermsResponse;
import com.obmetro.sdk.present.BasePresent;

public class TermsPresent extends BasePresent {
    public static final int TASK_TERMS = 1;

    public TermsPresent(Context context) {
        super(context);
    }

    public void requestTerms(String termsUrl) {
        request(TASK_TERMS, termsUrl, fields(), TermsResponse.class);
    }
}
