/*
 * ACRA report sender factory that gives ACRA an HttpSender built from the supplied configuration,
 * sending reports as form data with POST; the last constructor argument is null.
 */
package com.ixlara.tracking.corelib.util;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class HttpSenderFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return new HttpSender(config, HttpSender.Method.POST, HttpSender.Type.FORM, null);
    }
}
