package com.hs.bf.web.beans;
public abstract class HWSessionJNIImpl implements HWSession {}
