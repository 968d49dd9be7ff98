package com.velsavik.sdk.ucenter.persistent;

/**
 * One remembered account. updatedAt is epoch milliseconds, stamped by AccountORM on every save.
 */
public class AccountEntity {
    public String userId;
    public String email;
    public String token;
    public long updatedAt;

    public AccountEntity() {
    }
}
