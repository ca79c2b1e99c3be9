package com.fendatro.demo.eventbus;

/**
 * Posted after a guest account was upgraded; the user centre closes on it.
 */
public class AccountUpgradeEvent {
}
