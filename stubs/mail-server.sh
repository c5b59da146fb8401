#!/usr/bin/env bash
# Stand-in for the mail server: a local SMTP server (Debian's python3-aiosmtpd) on 127.0.0.1:8025
# that prints every mail it receives, the password-reset pin among them, instead of delivering it.
exec /usr/bin/python3 -u -m aiosmtpd -n -l 127.0.0.1:8025
