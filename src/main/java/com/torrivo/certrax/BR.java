/*
 * Fixed integer ids 0 to 5 for binding variable names, matching the names DataBinderMapperImpl
 * returns for them.
 */
package com.torrivo.certrax;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int model = 2;

  public static final int teamName = 3;

  public static final int viewModel = 4;

  public static final int vm = 5;
}
