/*
 * Stand-in for the card readers' native libraries (the vendor's, not to be had here): the frame
 * protocol they speak with the decode server stand-in. A frame is a 4-byte big-endian length and
 * that many bytes; the first byte says what it is:
 *   'H' license(64) deviceId  -> reply status(1: 0 ok, 1 refused, 2 busy) session(4)
 *   'P' session(4)            -> then 'C' apdu (answer 'R' response) ... until 'D' block or 'E' why
 *   'O' bitflag(4) imei 0 orderno -> reply status(1)
 */
#ifndef RELAY_H
#define RELAY_H

#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static int relay_connect(const char *ip, int port) {
    struct sockaddr_in addr;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct timeval tv = {10, 0};
    if (fd < 0) {
        return -1;
    }
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) port);
    if (inet_pton(AF_INET, ip, &addr.sin_addr) != 1 || connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        close(fd);
        return -1;
    }
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    return fd;
}

static int relay_io(int fd, void *buf, size_t len, int reading) {
    size_t done = 0;
    while (done < len) {
        ssize_t n = reading ? recv(fd, (char *) buf + done, len - done, 0)
                            : send(fd, (const char *) buf + done, len - done, 0);
        if (n <= 0) {
            return -1;
        }
        done += (size_t) n;
    }
    return 0;
}

static int relay_send(int fd, const unsigned char *data, uint32_t len) {
    uint32_t be = htonl(len);
    return relay_io(fd, &be, 4, 0) == 0 && relay_io(fd, (void *) data, len, 0) == 0 ? 0 : -1;
}

/* Reads one frame into a new buffer (free it); its length goes to *len. */
static unsigned char *relay_recv(int fd, uint32_t *len) {
    uint32_t be;
    unsigned char *buf;
    if (relay_io(fd, &be, 4, 1) != 0) {
        return NULL;
    }
    *len = ntohl(be);
    buf = malloc(*len ? *len : 1);
    if (buf != NULL && relay_io(fd, buf, *len, 1) != 0) {
        free(buf);
        return NULL;
    }
    return buf;
}

static void put32(unsigned char *p, uint32_t v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

/* Sends 'H' with the license and device id; returns the session, or 0 unreachable, -8 busy, -1000 refused. */
static int relay_hello(int fd, const unsigned char *license, int licenseLen, const char *deviceId) {
    size_t idLen = strlen(deviceId);
    unsigned char *frame = malloc(1 + 64 + idLen);
    uint32_t len;
    unsigned char *reply;
    int session;
    frame[0] = 'H';
    memset(frame + 1, 0, 64);
    memcpy(frame + 1, license, licenseLen < 64 ? (size_t) licenseLen : 64);
    memcpy(frame + 65, deviceId, idLen);
    if (licenseLen != 64 || relay_send(fd, frame, (uint32_t) (65 + idLen)) != 0) {
        free(frame);
        return licenseLen != 64 ? -1000 : 0;
    }
    free(frame);
    reply = relay_recv(fd, &len);
    if (reply == NULL || len < 5) {
        free(reply);
        return 0;
    }
    session = reply[0] == 0 ? (int) ((reply[1] << 24) | (reply[2] << 16) | (reply[3] << 8) | reply[4])
                            : (reply[0] == 2 ? -8 : -1000);
    free(reply);
    return session;
}

/* Sends 'O' (the read's record) on a connection of its own; 0 when the server took it. */
static int relay_cdr(const char *ip, int port, int bitflag, const char *imei, const char *orderno) {
    int fd = relay_connect(ip, port);
    size_t a = strlen(imei), b = strlen(orderno);
    unsigned char *frame;
    unsigned char *reply = NULL;
    uint32_t len = 0;
    int ok;
    if (fd < 0) {
        return -1;
    }
    frame = malloc(6 + a + b);
    frame[0] = 'O';
    put32(frame + 1, (uint32_t) bitflag);
    memcpy(frame + 5, imei, a);
    frame[5 + a] = 0;
    memcpy(frame + 6 + a, orderno, b);
    ok = relay_send(fd, frame, (uint32_t) (6 + a + b)) == 0 && (reply = relay_recv(fd, &len)) != NULL && len >= 1 && reply[0] == 0;
    free(frame);
    free(reply);
    close(fd);
    return ok ? 0 : -1;
}

#endif
