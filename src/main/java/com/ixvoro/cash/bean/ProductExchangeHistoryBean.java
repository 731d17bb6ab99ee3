package com.ixvoro.cash.bean;

/**
 * One element of "products" in the reward history response.
 */
public class ProductExchangeHistoryBean {
}
