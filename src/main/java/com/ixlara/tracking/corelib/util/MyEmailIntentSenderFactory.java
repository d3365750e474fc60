/*
 * ACRA report sender factory that builds an EmailReportSender from the supplied ACRA configuration
 * whenever ACRA asks it for a sender.
 */
package com.ixlara.tracking.corelib.util;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

import unnamed.EmailReportSender;

public class MyEmailIntentSenderFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return new EmailReportSender(config);
    }
}
