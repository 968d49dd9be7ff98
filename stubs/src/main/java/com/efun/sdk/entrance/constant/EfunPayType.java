// Stand-in for the Efun SDK's payment channel constants.
package com.efun.sdk.entrance.constant;

public enum EfunPayType {
    PAY_GOOGLE
}
