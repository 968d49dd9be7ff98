/*
 * Unchecked exception whose message names the unregistered permission, or says none are registered
 * when it is null.
 */
package com.velsavik.sdk.permission;

/**
 *
 * 权限在Manifest里面没有注册异常
 */

final class ManifestRegisterException extends RuntimeException {


    ManifestRegisterException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file"
                : permission + ": Permissions are not registered in the manifest file");
    }
}
