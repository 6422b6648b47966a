package com.synotia.gyuto.topup.domain.events;

import com.stripe.android.model.PaymentMethod;

import java.util.List;

/**
 * Carries the account's payment methods as the server listed them.
 */
public class PaymentMethodsReceivedEvent {

    private final List<PaymentMethod> paymentMethods;

    public PaymentMethodsReceivedEvent(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
