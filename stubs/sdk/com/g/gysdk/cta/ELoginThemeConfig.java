// Stand-in for Getui GY one-key login: the login page theme (the stand-in shows no page).
package com.g.gysdk.cta;

public class ELoginThemeConfig {}
