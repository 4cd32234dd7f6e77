package com.hello.octopus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is namespaced under the application ID com.hello.octopus.
     */
    public static final String JPUSH_MESSAGE = "com.hello.octopus.permission.JPUSH_MESSAGE";
  }
}
