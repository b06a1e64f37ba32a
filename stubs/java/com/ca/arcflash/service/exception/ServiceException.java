package com.ca.arcflash.service.exception;

public class ServiceException {
}
