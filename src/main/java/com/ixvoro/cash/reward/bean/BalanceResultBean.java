/*
 * Turns a JSON response string into a result holding status, balance, error message and amount.
 * fromJson copies only the keys that are present, so an absent key leaves its int at 0 and the
 * message null.
 */
package com.ixvoro.cash.reward.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceResultBean implements Serializable {
    private int mStatus;
    private int mBalance;
    private String error_msg;
    private int amount;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setBalance(int balance) {
        mBalance = balance;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public static BalanceResultBean fromJson(String json) {
        BalanceResultBean result = new BalanceResultBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A non-numeric value makes getInt throw into the catch below, so fields read before
            // it keep their values and later ones stay unset.
            if (jsonObject.has("status")) {
                result.setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("balance")) {
                result.setBalance(jsonObject.getInt("balance"));
            }
            if (jsonObject.has("error_msg")) {
                result.setError_msg(jsonObject.getString("error_msg"));
            }
            if (jsonObject.has("amount")) {
                result.setAmount(jsonObject.getInt("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: on bad input an empty or partly filled result is returned.
        return result;
    }
}
