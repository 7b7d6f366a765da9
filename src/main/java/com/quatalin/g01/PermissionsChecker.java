package com.quatalin.g01;

/**
 * The type of UnityMainActivity's permission checker field, which nothing uses yet.
 */
public class PermissionsChecker {
}
