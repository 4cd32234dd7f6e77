package com.hello.octopus.user;

public class UserAgreementActivity {
}
