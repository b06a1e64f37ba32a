package com.ca.arcflash.common;

public class WindowsRegistry {
}
