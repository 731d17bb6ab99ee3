package com.ixvoro.cash.reward.view;

import android.animation.TypeEvaluator;

public class SinTypeEvaluator implements TypeEvaluator<Number> {
    @Override
    public Number evaluate(float v, Number number0, Number number1) {
        // This is a positive half-sine: 0 at v=0, the full end−start at 0.25, and 0 again from 0.5
        // on. The start value is never added.
        double value = Math.max(0.0, Math.sin(v * Math.PI * 2)) * (number1.floatValue() - number0.floatValue());
        return value;
    }
}
