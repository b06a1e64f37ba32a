package com.ca.arcflash.instantvm;

public class InstantVMNode {
}
