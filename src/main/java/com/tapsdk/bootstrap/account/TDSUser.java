package com.tapsdk.bootstrap.account;

public class TDSUser {
}
