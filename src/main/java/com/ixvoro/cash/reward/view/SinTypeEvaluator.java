package com.ixvoro.cash.reward.view;

import android.animation.TypeEvaluator;

public class SinTypeEvaluator implements TypeEvaluator<Number> {
    @Override
    public Number evaluate(float fraction, Number startValue, Number endValue) {
        // This is a positive half-sine: 0 at 0, the full end−start at 0.25, and 0 again from 0.5
        // on. The start value is never added.
        double value = Math.max(0.0, Math.sin(fraction * Math.PI * 2)) * (endValue.floatValue() - startValue.floatValue());
        return value;
    }
}
