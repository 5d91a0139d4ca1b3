// Stand-in for the app's servers, which can't be reached from here: the traceroute socket.io
// server, the shared-trace endpoint and the geolocation endpoint, in one process on 127.0.0.1.
// No route is probed (the machine has no network): a traceroute is the address resolved to its
// IPv4 address, as its one hop, or "*" when it doesn't resolve.
const crypto = require('crypto');
const dns = require('dns');
const http = require('http');
const geoip = require('geoip-lite');
const { Server } = require('socket.io');
const traces = require('./traces.json');

const port = Number(process.env.PORT || 8931);

const server = http.createServer((request, response) => {
    const url = new URL(request.url, 'http://127.0.0.1');
    let body;
    if (url.pathname.startsWith('/json/')) {
        // Geolocation: 0 and 0 where geoip-lite knows no place (private or loopback addresses)
        const ip = decodeURIComponent(url.pathname.slice('/json/'.length));
        const location = geoip.lookup(ip);
        body = { ip, latitude: location ? location.ll[0] : 0, longitude: location ? location.ll[1] : 0 };
    } else if (Object.hasOwn(traces, url.searchParams.get('traceid'))) {
        // A shared trace: the JSON array of its hops
        body = traces[url.searchParams.get('traceid')];
    } else {
        response.writeHead(404);
        response.end();
        return;
    }
    response.writeHead(200, { 'Content-Type': 'application/json' });
    response.end(JSON.stringify(body));
});

new Server(server).on('connection', (socket) => {
    socket.on('request_traceroute', (address) => {
        dns.lookup(String(address), { family: 4 }, (error, ip) => {
            const shareId = crypto.randomBytes(6).toString('base64url');
            traces[shareId] = [error ? '*' : ip];
            socket.emit('answer_traceroute_open');
            traces[shareId].forEach((hop) => socket.emit('answer_traceroute', hop));
            socket.emit('answer_traceroute_close', shareId);
        });
    });
});

server.listen(port, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${port}`));
