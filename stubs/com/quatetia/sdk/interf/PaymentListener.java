// Stand-in for the publisher SDK's payment callbacks (billing service).
package com.quatetia.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String error);

    void paymentFailed(String error);

    void paymentSuccess(String orderId);

    void paymentStart(String orderId);

    void otherPaymentFinish();
}
