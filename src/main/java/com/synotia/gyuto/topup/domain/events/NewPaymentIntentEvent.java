/*
 * A bus message holding one Stripe PaymentIntent in a final field, set at construction and
 * returned unchanged by its getter.
 */
package com.synotia.gyuto.topup.domain.events;

import com.stripe.android.model.PaymentIntent;

/**
 * Carries the payment intent the server created.
 */
public class NewPaymentIntentEvent {

    private final PaymentIntent paymentIntent;

    public NewPaymentIntentEvent(PaymentIntent paymentIntent) {
        this.paymentIntent = paymentIntent;
    }

    public PaymentIntent getPaymentIntent() {
        return paymentIntent;
    }
}
