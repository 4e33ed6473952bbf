/*
 * Supplies the "http_retry" table, its "oid" column and the retry provider's authority to
 * EventBasedContentProvider; getUri passes the authority, an oid and "httpRetry" to the inherited
 * getUri.
 */
package com.pelnenix.bearing.net.httpclient;

import android.net.Uri;

import com.pelnenix.bearing.client.eventguide.model.EventBasedContentProvider;

public final class HttpRetryContentProvider extends EventBasedContentProvider {

    public static Uri.Builder getUri(String oid) {
        return getUri("com.pelnenix.app8ukn19XfOb.httpretry.provider", oid, "httpRetry");
    }

    @Override
    public String getTableName() {
        return "http_retry";
    }

    @Override
    public String getOidColumn() {
        return "oid";
    }
}
