/*
 * Stand-in for libsqliteX.so, the native part of the org.sqlite.database.sqlite bindings that the
 * widget app's BaseActivity loads. The Java stand-in (stubs/org/sqlite) hands its work on to
 * android.database.sqlite, so this library only has to load: it holds nothing.
 */
